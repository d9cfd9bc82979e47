package com.valvolin.fq.pageui.course.adapter.card.chapter

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import course.card.item.ChapterCard
import course.card.item.ChapterResourceViewHolder

class ChapterLabelClick(
    private val topLabel: ChapterCard,
    private val holder: ChapterResourceViewHolder,
    private val listener: ICardItemClickListener?,
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            // This flips the open flag and then rebinds the same chapter, so the holder redraws in
            // its new state; the listener then gets the toggled chapter, as in
            // CourseChapterLabelCardViewBinder.
            topLabel.chapterInfo?.chapterInfo?.revertIsOpen()
            holder.bind(topLabel.chapterInfo?.chapterInfo)
            listener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_COURSE_CHAPTER_LABEL_CLICK, topLabel.chapterInfo)
        }

    }
