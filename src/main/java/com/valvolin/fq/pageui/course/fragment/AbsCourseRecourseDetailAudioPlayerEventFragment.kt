/*
 * Passes audio playback updates to the seek bar card in this fragment's list. Each method looks up
 * the view holder at seekBarCardPosition and calls the matching method only if that holder is an
 * AbsAudioPlayerSeekCardViewHolder. When the card is off-screen, no holder is returned and nothing
 * happens.
 */
package com.valvolin.fq.pageui.course.fragment

import com.valvolin.fq.pageui.abstracts.AbsAudioPlayerSeekCardViewHolder

abstract class AbsCourseRecourseDetailAudioPlayerEventFragment : AbsCourseResourceDetailAudioFragment() {

    /**
     * This is the only method here that checks isRecyclerViewInitialized. The other four read
     * recyclerView directly, so callers must make sure the list already exists.
     */
    fun updateSeekBarCardPlayState() {
        if (this.isRecyclerViewInitialized()) {
            (this.recyclerView.findViewHolderForAdapterPosition(this.seekBarCardPosition) as? AbsAudioPlayerSeekCardViewHolder)?.updateSeekBarCardPlayState()
        }
    }

    fun updateSeekBarCardProgress() {
        (this.recyclerView.findViewHolderForAdapterPosition(this.seekBarCardPosition) as? AbsAudioPlayerSeekCardViewHolder)?.updateSeekBarCardProgress()
    }

    fun clearSeekBarCardViewState() {
        (this.recyclerView.findViewHolderForAdapterPosition(this.seekBarCardPosition) as? AbsAudioPlayerSeekCardViewHolder)?.clearSeekBarCardView()
    }

    fun completeSeekBarCardViewState() {
        (this.recyclerView.findViewHolderForAdapterPosition(this.seekBarCardPosition) as? AbsAudioPlayerSeekCardViewHolder)?.completeSeekBarCardView()
    }

    fun updateSeekBarCardByBind() {
        (this.recyclerView.findViewHolderForAdapterPosition(this.seekBarCardPosition) as? AbsAudioPlayerSeekCardViewHolder)?.updateSeekBarCardByBind()
    }
}
