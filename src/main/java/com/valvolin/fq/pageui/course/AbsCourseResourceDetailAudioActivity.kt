/*
 * Passes shared player events to the audio or video fragment that is present, and only once
 * detailInfo has loaded. Progress updates reach the fragments only while the player holds this
 * page's product, chapter and resource. Stage changes react only to PAUSE, START and STOP. The
 * audio fragment is gated by the same-resource check, but the video fragment is updated either
 * way. A helper also sets the player view's bottom margin.
 */
package com.valvolin.fq.pageui.course

import android.view.ViewGroup
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.player.view.XbPlayerView
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R

abstract class AbsCourseResourceDetailAudioActivity : AbsCourseResourceDetailActivity() {

    override fun onPlayerBindResource() {
        super.onPlayerBindResource()
        if (detailInfo != null) {
            audioFragment?.updateSeekBarCardByBind()
            videoFragment?.updateSeekBarCardByBind()
        }
    }

    override fun onPlayerClearResource() {
        super.onPlayerClearResource()
        if (detailInfo != null) {
            audioFragment?.clearSeekBarCardViewState()
            videoFragment?.clearSeekBarCardViewState()
        }
    }

    override fun onPlayerCompleteResource() {
        super.onPlayerCompleteResource()
        if (detailInfo != null) {
            audioFragment?.completeSeekBarCardViewState()
            videoFragment?.completeSeekBarCardViewState()
        }
    }

    override fun onPlayerProgressChange(currentPosition: Long) {
        super.onPlayerProgressChange(currentPosition)
        if (detailInfo != null) {
            // Progress from another resource playing in the shared player is ignored, so the cards
            // do not show foreign positions.
            if (XbPlayerManager.checkSameResource(productId, chapterId, resourceId)) {
                audioFragment?.updateSeekBarCardProgress()
                videoFragment?.updateSeekBarCardProgress()
            }
        }
    }

    override fun onPlayerStageChange(stage: String?) {
        super.onPlayerStageChange(stage)
        if (stage == "PAUSE"
            || stage == "START"
            || stage == "STOP"
        ) {
            if (detailInfo != null) {
                if (XbPlayerManager.checkSameResource(productId, chapterId, resourceId)) {
                    audioFragment?.updateSeekBarCardPlayState()
                }
                // Sits outside the same-resource check, so the video card refreshes its play state
                // for any resource.
                videoFragment?.updateSeekBarCardPlayState()
            }
        }
    }

    fun updatePlayerViewBottomMargin() {
        val playerView: XbPlayerView? = findViewById(R.id.view_player)
        val lp = playerView?.getLayoutParams() as? ViewGroup.MarginLayoutParams
        if (lp != null) {
            // Keeps the left, top and right margins and sets the bottom margin to 56dp, converted
            // to pixels. Nothing happens when the view is missing or its params carry no margins.
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, DisplayUtils.dipToPx(56f))
        }
    }
}
