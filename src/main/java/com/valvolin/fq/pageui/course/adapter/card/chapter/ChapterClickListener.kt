/*
 * Handles a click on a chapter row and is set as a View click lambda. For an unlocked chapter it
 * marks the resource read, raises readNum (4 becomes 5) and redraws the row; a locked chapter is
 * left as it is. In both cases the listener gets the holder's current adapter position, the
 * chapter-resource click action and the card.
 */
package com.valvolin.fq.pageui.course.adapter.card.chapter

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.model.CourseChapterDetailInfo
import com.valvolin.fq.model.CourseResourceDetailModel
import course.card.item.ChapterDetailViewHolder
import course.card.item.PlaceholderCard

class ChapterClickListener(
    private val chapterInfo: CourseChapterDetailInfo,
    private val resourceInfo: CourseResourceDetailModel?,
    private val holder: ChapterDetailViewHolder,
    private val listener: ICardItemClickListener?,
    private val card: PlaceholderCard
) : (View) -> Unit {
    override fun invoke(view: View) {
        // 如果不是锁定状态,修改页面显示状态，设置阅读状态
        if (!chapterInfo.isLock) {
            resourceInfo?.run {
                isRead = true
                readNum++
            }
            holder.showChapter(chapterInfo, resourceInfo)
        }
        // Runs for locked chapters as well.
        listener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_COURSE_CHAPTER_RESOURCE_CLICK, card)
    }
}
