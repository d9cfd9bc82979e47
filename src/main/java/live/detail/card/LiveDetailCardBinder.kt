/*
 * Binds one live room card to a list row. The adapter inflates the card layout, and on bind it
 * calls the base bindItem and then the holder's bindCard. bindCard refreshes the title font size
 * first. It then fills the cover, the category logo, the two VIP corner badges and the title from
 * the card's live detail data. When that data is null it stops after the font refresh.
 */
package live.detail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R

class LiveDetailCardBinder(
    var clickListener: ICardItemClickListener? = null
) : LifecycleRecyclerAdapter<LiveDetailPageCard, LiveDetailCardBinder.LiveDetailCardViewHolder>() {

    class LiveDetailCardViewHolder(itemView: View) : FontSizeAwareViewHolder(itemView) {

        /**
         * The title is the only view resized, from a base size of 20 with the given adjustment.
         */
        override fun onResult(fontAdjust: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)
                ?.setXbTextSize(20F, fontAdjust)
        }

        fun bindCard(card: LiveDetailPageCard, clickListener: ICardItemClickListener?) {
            refreshFontSize()
            val liveDetailCardData = card.liveDetailInfo ?: return
            itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(getImageThumbUrl(liveDetailCardData.defaultCoverUrl))
            // A missing category or icon becomes an empty string, so a missing icon, an empty one
            // and one of only spaces all take the hide branch.
            val iconPath = liveDetailCardData.category?.icon ?: ""
            when (iconPath.isBlank()) {
                true -> {
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_logo)?.setVisibility(View.GONE)
                }

                else -> {
                    // Visibility is set in both branches because rows are recycled and an earlier
                    // bind may have hidden the logo.
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_logo)?.setVisibility(View.VISIBLE)
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_logo)?.setImageURI(getImageThumbUrl(liveDetailCardData.category?.icon))
                }
            }
            // 是否是VIP/VIP免费
            itemView.findViewById<SimpleDraweeView>(R.id.iv_vip_corner)
                ?.setVisible((liveDetailCardData.isLogoTypeVip() == true) && liveDetailCardData.isFreeFlag() != true)
            // The free flag wins. When it is true only the free corner shows. The plain VIP corner
            // needs a VIP logo type and a free flag that is false or null.
            itemView.findViewById<SimpleDraweeView>(R.id.iv_vip_free_corner)
                ?.setVisible((liveDetailCardData.isFreeFlag() == true))
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = liveDetailCardData.liveTitle
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LiveDetailCardViewHolder {
        val view = inflater.inflate(R.layout.item_live_detail_card, parent, false)
        return LiveDetailCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: LiveDetailCardViewHolder, card: LiveDetailPageCard) {
        super.bindItem(holder, card)
        holder.bindCard(card, clickListener)
    }
}
