/*
 * Puts a chapter row into its live-ended state; a null info leaves the row unchanged. The live
 * icon and label are hidden and the state text is shown. isHasLiveVideo picks the rest: with a
 * recorded video, the video icon shows and the text says the video is uploaded; without one, the
 * icon hides and the text says it is not uploaded.
 */
package com.valvolin.fq.pageui.course.adapter.card.chapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseChapterLiveInfo
import course.card.item.ChapterDetailViewHolder

class ShowLiveEndBlock(private val holder: ChapterDetailViewHolder) : (CourseChapterLiveInfo?) -> Unit {
    override fun invoke(info: CourseChapterLiveInfo?) {
        // 直播已经结束
        info?.run {
            with(holder.itemView) {
                findViewById<AppCompatImageView>(R.id.iv_liveing).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_liveing).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_chapter_state).visibility = View.VISIBLE
                // Both branches set iv_video explicitly because recycled row views may still hold
                // a state set by another block or another row.
                if (info.isHasLiveVideo()) {
                    findViewById<AppCompatImageView>(R.id.iv_video).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_chapter_state)?.setText(cn.udesk.R.string.live_video_uploaded)
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_video).visibility = View.GONE

                    findViewById<AppCompatTextView>(R.id.tv_chapter_state)?.setText(cn.udesk.R.string.live_video_unupload)
                }
            }
        }
    }
}
