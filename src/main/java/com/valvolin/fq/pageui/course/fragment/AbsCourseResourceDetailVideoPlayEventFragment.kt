/*
 * Adds play-state hooks that pass seek bar card updates on to the detail tab; each hook does
 * nothing when that tab was not created.
 */
package com.valvolin.fq.pageui.course.fragment

import com.valvolin.common.player.XbPlayerManager

abstract class AbsCourseResourceDetailVideoPlayEventFragment : AbsCourseResourceDetailVideoFragment() {

    fun clearSeekBarCardViewState() {
        audioTabFragment?.clearSeekBarCardViewState()
    }

    fun completeSeekBarCardViewState() {
        audioTabFragment?.completeSeekBarCardViewState()
    }

    fun updateSeekBarCardProgress() {
        audioTabFragment?.updateSeekBarCardProgress()
    }


    /**
     * The play state reaches the card only when the player's current resource matches this
     * screen's product, chapter and resource ids.
     */
    open fun updateSeekBarCardPlayState() {
        if (XbPlayerManager.checkSameResource(
                productId,
                chapterId,
                resourceId
            )
        ) {
            audioTabFragment?.updateSeekBarCardPlayState()
        }
    }

    fun updateSeekBarCardByBind() {
        audioTabFragment?.updateSeekBarCardByBind()
    }


}
