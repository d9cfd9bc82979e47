/*
 * Renders a course-outline chapter header row that shows a label, a lock icon and an open/closed
 * arrow. Tapping anywhere on the row calls revertIsOpen on the card's CourseChapterDetailInfo,
 * redraws the arrow, and then reports the tap to the listener together with the chapter info. The
 * open flag lives in the model object rather than the holder, so each bind redraws the arrow from
 * it.
 */
package com.valvolin.fq.pageui.course.adapter.card.chapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R.id
import com.valvolin.fq.model.CourseChapterDetailInfo
import course.card.item.ChapterCard
import com.drakeet.multitype.ItemViewBinder

/**
 * 课程大纲
 */
class CourseChapterLabelCardViewBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<ChapterCard, CourseChapterLabelCardViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(
            card: ChapterCard,
            listener: ICardItemClickListener?,
        ) {

            itemView.findViewById<AppCompatTextView>(id.tv_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(id.tv_label)?.text = card.label
            // Lock visibility is set in both cases, so a reused holder never keeps a stale lock
            // icon.
            itemView.findViewById<AppCompatImageView>(id.iv_lock)?.visibility = if (card.isLocked) View.VISIBLE else View.GONE

            updateArrowIcon(card.chapterInfo?.chapterInfo)

            // The order matters: revertIsOpen runs first, then the arrow redraw, then the
            // listener, so both the arrow and the listener see the state after the call.
            itemView.click {
                card.chapterInfo?.apply {
                    chapterInfo?.revertIsOpen()
                }
                updateArrowIcon(card.chapterInfo?.chapterInfo)

                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_COURSE_CHAPTER_LABEL_CLICK,
                    card.chapterInfo
                )
            }
        }

        /**
         * The up arrow shows only when isOpen is true. A null detail info falls through to the
         * down arrow. The !! throws if the layout has no iv_arrow_open view.
         */
        fun updateArrowIcon(detailInfo: CourseChapterDetailInfo?) {
            if (detailInfo?.isOpen == true) {
                itemView.findViewById<AppCompatImageView>(id.iv_arrow_open)!!.setImageResource(R.drawable.icon_arrow_up)
            } else {
                itemView.findViewById<AppCompatImageView>(id.iv_arrow_open)!!.setImageResource(R.drawable.icon_arrow_down)
            }
        }
    }

    /**
     * The holder receives the binder's current listener on every bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, courseChapterLabelCard: ChapterCard) {
        holder.bindView(courseChapterLabelCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The view is inflated with attachToRoot false, leaving attachment to RecyclerView.
        val root = inflater.inflate(2131558805, parent, false)
        return ViewHolder(root)
    }
}
