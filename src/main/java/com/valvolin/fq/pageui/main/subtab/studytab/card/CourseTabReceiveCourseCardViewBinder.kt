/*
 * Binds LiveCardFlag items to a card row in a multitype RecyclerView list. onCreateViewHolder
 * inflates the row, and onBindViewHolder hands each item and the shared listener to the holder.
 * The holder sets the cover's top margin from isHaveLiveCard and sends every click to the listener
 * as the receive-course action.
 */
package com.valvolin.fq.pageui.main.subtab.studytab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import course.tab.card.LiveCardFlag

/**
 * 课程Tab——领取课程卡片
 */
class CourseTabReceiveCourseCardViewBinder(var cardClickListener: ICardItemClickListener?) :
    CardViewBinder<LiveCardFlag, CourseTabReceiveCourseCardViewBinder.ViewHolder>() {
    /**
     * cardClickListener is read at bind time, so assigning a new one affects only rows bound
     * afterwards.
     */
    override fun onBindViewHolder(holder: ViewHolder, courseTabReceiveCourseCard: LiveCardFlag) {
        holder.bindView(courseTabReceiveCourseCard, cardClickListener)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while parent still
     * supplies the layout params.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // 卡片布局资源 id
        return ViewHolder(
            inflater.inflate(
                2131558829,
                parent,
                false
            )
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: LiveCardFlag, listener: ICardItemClickListener?) {
            val ivCover = itemView.findViewById<AppCompatImageView>(R.id.iv_cover)
            val layoutParams: ViewGroup.LayoutParams = ivCover.layoutParams
            var marginLayoutParams: ViewGroup.MarginLayoutParams? = null
            // If the cover's params do not support margins, the margin step is skipped.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                marginLayoutParams = layoutParams
            }
            // For example, isHaveLiveCard true gives 10dp converted to pixels, and false gives
            // 116dp.
            marginLayoutParams?.let {
                // 标记为 true 时封面使用较小的顶部间距
                if (card.isHaveLiveCard) {
                    it.topMargin = compactTopMargin
                } else {
                    it.topMargin = regularTopMargin
                }
            }
            // adapterPosition is read when the click happens, not at bind time; a null listener
            // makes the click do nothing.
            itemView.click {
                listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_COURSE_TAB_RECEIVE_COURSE_CARD_CLICK)
            }
            // The button routes through the row's own click, so both report the same position and
            // action.
            itemView.findViewById<AppCompatTextView>(R.id.tv_button).click {
                itemView.performClick()
            }
        }

        /**
         * Both pixel values are computed once, when each holder is created.
         */
        val compactTopMargin: Int = DisplayUtils.dipToPx(10f)
        val regularTopMargin: Int = DisplayUtils.dipToPx(116f)
    }
}
