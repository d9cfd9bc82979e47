/*
 * Puts a chapter row into its live-in-progress state: the live icon and label show, the video icon
 * and state text hide, and Glide loads an animated image into the live icon. A null info changes
 * nothing.
 */
package com.valvolin.fq.pageui.course.adapter.card.chapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseChapterLiveInfo
import course.card.item.ChapterDetailViewHolder

class ShowLiveIngBlock(private val holder: ChapterDetailViewHolder) : (CourseChapterLiveInfo?) -> Unit {
    override fun invoke(info: CourseChapterLiveInfo?) {
        // 直播已经开始
        info?.run {
            with(holder.itemView) {
                findViewById<AppCompatImageView>(R.id.iv_liveing).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_liveing).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_video).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_chapter_state).visibility = View.GONE
                // asGif makes Glide decode the drawable as an animated GIF, not a still frame, and
                // a new request is made each time this block runs.
                Glide.with(context)
                    .asGif()
                    .load(cn.udesk.R.drawable.gif_live)
                    .into(findViewById<AppCompatImageView>(R.id.iv_liveing))
            }
        }
    }
}
