/*
 * Binds a live detail info card into a single bar that shows the course title, and reports taps
 * with the same course-card action the header card binder uses. Binding runs the base bindItem
 * first; the holder then applies the font size and title and captures the listener.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.fq.R
import live.detail.card.LiveDetailInfoCard
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter

class LiveCourseChapterCardViewBinder(
    var clickListener: ICardItemClickListener?
): LifecycleRecyclerAdapter<LiveDetailInfoCard, LiveCourseChapterCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: LiveDetailInfoCard) {
        super.bindItem(holder, card)
        // The holder keeps the listener that is current at bind time, so a later change to
        // clickListener needs a rebind.
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.xb_fq_list_item_live_course_chapter_bar, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View): FontSizeAwareViewHolder(itemView) {

        override fun onResult(size: Int) {
            // The title size follows the font-size setting from a 16F base; a missing title view
            // leaves it unchanged.
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.setXbTextSize(16F, size)?:return
        }

        fun bindView(card: LiveDetailInfoCard, listener: ICardItemClickListener?) {
            refreshFontSize()
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = card.liveDetailInfo?.courseProduct?.titleString()
            // 107 is the click code reported for this chapter bar
            itemView.click {
                // Reports the info card itself, with the position read at the moment of the tap.
                listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_COURSE_CARD_CLICK, card)
            }
        }

    }

}
