/*
 * Forwards audio player callbacks to the seek bar card at seekBarCardPosition. Each callback acts
 * only when the article info has loaded. The as? cast yields null when that row is not laid out or
 * has another view holder type, and then the update is skipped. Progress, speed and play-state
 * updates also require checkSameResource().
 */
package com.valvolin.fq.pageui.article.fragment.v2

import com.valvolin.common.base.IXbAudioPlayerCallback
import com.valvolin.fq.pageui.abstracts.AbsAudioPlayerSeekCardViewHolder
import com.valvolin.fq.pageui.listen.card.ListenAudioCardViewBinder

abstract class AbsArticleResourceAudioFragmentV2 : AbsArticleRecourseCommentPostFragmentV2(),
    IXbAudioPlayerCallback {

    override fun onPlayerBindResource() {
        if (articleResourceInfo != null) {
            (recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition) as? AbsAudioPlayerSeekCardViewHolder)?.updateSeekBarCardByBind()
        }
    }

    override fun onPlayerClearResource() {
        if (articleResourceInfo != null) {
            (recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition) as? AbsAudioPlayerSeekCardViewHolder)?.clearSeekBarCardView()
        }
    }

    override fun onPlayerCompleteResource() {
        if (articleResourceInfo != null) {
            (recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition) as? AbsAudioPlayerSeekCardViewHolder)?.completeSeekBarCardView()
        }
    }

    override fun onPlayerProgressChange(position: Long) {
        // Unlike bind, clear and complete, progress updates also check checkSameResource().
        if (articleResourceInfo != null && checkSameResource()) {
            (recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition) as? AbsAudioPlayerSeekCardViewHolder)?.updateSeekBarCardProgress()
        }
    }

    override fun onPlayerSpeedChange() {
        val resourceInfo = articleResourceInfo
        // Speed text applies only to listen-type resources whose card is a
        // ListenAudioCardViewBinder.ViewHolder.
        if (resourceInfo != null && checkSameResource() && resourceInfo.isListenType()) {
            (recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition) as? ListenAudioCardViewBinder.ViewHolder)?.updateSpeedText(resourceInfo.resourceId)
        }
    }

    override fun onPlayerStageChange(stage: String?) {
        if (articleResourceInfo != null) {
            if (checkSameResource()) {
                (recyclerView.findViewHolderForAdapterPosition(seekBarCardPosition) as? AbsAudioPlayerSeekCardViewHolder)?.updateSeekBarCardPlayState()
            }
            // This runs whenever the article info is loaded, even when checkSameResource() fails.
            onXbPlayerPlayStateChange(stage)
        }
    }

}
