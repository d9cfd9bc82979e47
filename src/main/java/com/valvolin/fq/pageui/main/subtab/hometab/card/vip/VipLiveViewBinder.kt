/*
 * Renders a VIP live card. The binder inflates item_home_vip_live_card and passes each
 * VipIntroCardData, with its listener, to ViewHolder.bindView. That method shows a thumbnail and
 * text from the card's nested introduction object and reports taps as ACTION_VIP_PAGE_LIVE_CLICK.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import app.home.vipcards.VipIntroCardData

class VipLiveViewBinder(
    val clickListener: ICardItemClickListener?
) : ItemViewBinder<VipIntroCardData, VipLiveViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: VipIntroCardData) {
        with(holder) {
            bindView(card, clickListener)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_home_vip_live_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: VipIntroCardData, clickListener: ICardItemClickListener?) {
            // A null introduction skips both binding and the click handler, leaving the views as
            // an earlier bind left them.
            card.introduction?.let { liveInfo ->
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(getImageThumbUrl(liveInfo.imgUrl))
                itemView.findViewById<AppCompatTextView>(R.id.tv_content)?.text = liveInfo.introduction
                itemView.click {
                    // The tap sends the nested introduction object, not the whole card, along with
                    // the holder's position at tap time.
                    clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_VIP_PAGE_LIVE_CLICK, liveInfo)
                }
            }
        }
    }
}
