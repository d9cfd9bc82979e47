/*
 * Shows an advertisement image card in a multitype RecyclerView list and reports taps and exposure
 * to listeners. The binder inflates the card layout and passes each bind to the holder with
 * whatever click listener is set at that moment. The holder loads the cover image and sets the tap
 * handler. Both listener fields are mutable and read at bind or attach time, so replacing them
 * affects only later binds and attaches.
 */
package com.valvolin.fq.pageui.course.adapter.card.resourcedetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.bumptech.glide.Glide
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import course.card.listener.CardAttachListener
import app.ui.base.page.course.card.listener.detail.AdvertCard
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class CourseRecommendCardViewBinder(
    var itemClickListener: ICardItemClickListener?,
    var cardAttachListener: CardAttachListener?
) : CardViewBinder<AdvertCard, CourseRecommendCardViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: AdvertCard, listener: ICardItemClickListener?) {
            // The previous image and click handler are cleared, so a card without an
            // advertisement shows nothing and does not respond to taps.
            Glide.with(itemView.context)
                .clear(itemView.findViewById<AppCompatImageView>(com.valvolin.fq.R.id.iv_cover))
            itemView.setOnClickListener(null)
            // Image loading and the tap handler are set up only when the card has an
            // advertisement.
            card.advertisement?.let { recommend ->
                Glide.with(itemView.context)
                    .load(recommend.adImgUrl)
                    .placeholder(R.drawable.bg_rect_color_g7)
                    .error(R.drawable.bg_rect_color_g7)
                    .transform(RoundedCornersTransformation(DisplayUtils.dipToPx(8F), 0))
                    .into(itemView.findViewById<AppCompatImageView>(com.valvolin.fq.R.id.iv_cover))
                itemView.click {
                    // bindingAdapterPosition is read when the tap happens, not when the card is
                    // bound, so the listener gets the item's current position even if items have
                    // moved since binding.
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_RECOMMEND_IMAGE_CARD_CLICK, card)
                }
            }


        }
    }

    override fun onBindViewHolder(holder: ViewHolder, card: AdvertCard) {
        holder.bindView(card, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(
            com.valvolin.fq.R.layout.item_advert_card_course_resource_detail_recommend, parent, false
        ) as View
        return ViewHolder(rootView)
    }

    /**
     * This runs each time the holder's view is attached to the window, for example when it scrolls
     * back into view. The same position can therefore be reported as exposed more than once.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        //卡片曝光
        cardAttachListener?.onCardAttached(holder.bindingAdapterPosition)
    }

}
