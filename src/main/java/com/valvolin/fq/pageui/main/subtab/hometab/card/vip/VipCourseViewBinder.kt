/*
 * Renders a VIP course card in a MultiType list. The binder inflates item_home_vip_course_view and
 * passes each VipCourseCardData, with its listener, to ViewHolder.bindView. That method fills the
 * cover, title, description and purchase overlay from courseInfo, and reports taps as
 * ACTION_VIP_PAGE_COURSE_CLICK. clickListener is a var, so a newly assigned listener is picked up
 * only at the next bind.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.card.MainTabTrainingCourseCardViewBinder
import com.drakeet.multitype.ItemViewBinder
import app.home.vipcards.VipCourseCardData

class VipCourseViewBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<VipCourseCardData, VipCourseViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: VipCourseCardData) {
        with(holder) {
            bindView(card, clickListener)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_home_vip_course_view, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : MainTabTrainingCourseCardViewBinder.ViewHolder(itemView) {
        fun bindView(card: VipCourseCardData, clickListener: ICardItemClickListener?) {
            // When courseInfo is null none of these steps run, so the views and click handler keep
            // whatever an earlier bind set.
            card.courseInfo?.let {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(getImageThumbUrl(it.coverUrl))
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = it.productTitle
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = it.introduction
                // isPurchased is compared with false, so the mask and lock show only when it is
                // exactly false; any other value hides both.
                itemView.findViewById<View>(R.id.item_home_vip_course_mask)?.isVisible = it.isPurchased == false
                itemView.findViewById<AppCompatImageView>(R.id.item_home_vip_course_lock)?.isVisible = it.isPurchased == false
                itemView.click {
                    // adapterPosition is read when the tap happens, not at bind time, and the
                    // payload is courseInfo rather than the card.
                    clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_VIP_PAGE_COURSE_CLICK, card.courseInfo)
                }
            }
        }
    }
}
