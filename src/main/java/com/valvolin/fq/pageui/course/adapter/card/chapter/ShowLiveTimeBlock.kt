/*
 * Puts a chapter row into its live-not-started state: the live and video indicators hide and the
 * state text shows the start time inside a string resource. A null info changes nothing.
 */
package com.valvolin.fq.pageui.course.adapter.card.chapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseChapterLiveInfo
import course.card.item.ChapterDetailViewHolder

class ShowLiveTimeBlock(private val holder: ChapterDetailViewHolder) : (CourseChapterLiveInfo?) -> Unit {
    override fun invoke(info: CourseChapterLiveInfo?) {
        // 直播未开始, 获取直播开始日期
        info?.run {
            with(holder.itemView) {
                findViewById<AppCompatImageView>(R.id.iv_liveing).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_liveing).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_video).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_chapter_state).visibility = View.VISIBLE
                // The pattern gives year-month-day and then a 24-hour hour:minute, and the
                // formatted text is the single format argument of live_unstart_time.
                findViewById<AppCompatTextView>(R.id.tv_chapter_state)?.setText(context.getString(cn.udesk.R.string.live_unstart_time, XbFormatUtil.formatDateTime(info.liveStartTime, "yyyy-MM-dd HH:mm")))
            }
        }
    }
}
