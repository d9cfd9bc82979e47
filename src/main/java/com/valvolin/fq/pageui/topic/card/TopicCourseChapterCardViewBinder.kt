/*
 * Binds a course chapter row in a multitype RecyclerView list: the ViewHolder fills the chapter
 * title from the bundle and sends row taps to the shared click listener. The binder inflates the
 * row and hands each CourseDetailBundle, together with its listener, to the holder.
 */
package com.valvolin.fq.pageui.topic.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.course.card.CourseDetailBundle
import com.drakeet.multitype.ItemViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

class TopicCourseChapterCardViewBinder(var listener: ICardItemClickListener?) : ItemViewBinder<CourseDetailBundle, TopicCourseChapterCardViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView.
        val view = inflater.inflate(R.layout.course_item_chapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: CourseDetailBundle) {
        holder.bindView(card, listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: CourseDetailBundle, listener: ICardItemClickListener?) {
            val chapterInfo = card.chapterInfo
            // Without chapterInfo the title and click handler are cleared, so a recycled row keeps
            // nothing from its previous card.
            if (null != chapterInfo) {
                val isLiveCourse = chapterInfo.isLiveCourseChapter()
                if (!isLiveCourse) {
                    card.resourceInfo
                }
                val tvTitle = itemView.findViewById<AppCompatTextView>(R.id.tv_chapter_title)
                // The resource title wins when present; otherwise the chapter title is shown, so a
                // bundle without resourceInfo still gets a label.
                tvTitle?.text = card.resourceInfo?.title ?: chapterInfo.title
                itemView.click {
                    // bindingAdapterPosition is read when the tap happens, not when the row is
                    // bound, so the position stays current after items move.
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_COURSE_CHAPTER_RESOURCE_CLICK, card)
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_chapter_title)?.text = null
                // Removing the listener stops a recycled row from firing the previous card's
                // chapter click.
                itemView.setOnClickListener(null)
            }
        }
    }
}
