/*
 * Connects AudioPlayerSeekCard items to the audio_player_item_seek row in a MultiType list and
 * leaves all view setup to the shared seek-card holder base class. The click listener given at
 * construction may be null and is passed to the holder on every bind.
 */
package app.ui.base.page.course.card.listener.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.model.AudioPlayerSeekCard
import com.valvolin.fq.pageui.abstracts.AbsAudioPlayerSeekCardViewHolder
import com.drakeet.multitype.ItemViewBinder

class SeekCardBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<AudioPlayerSeekCard, SeekCardBinder.SeekViewHolder>() {

    class SeekViewHolder(view: View) : AbsAudioPlayerSeekCardViewHolder(view)

    override fun onBindViewHolder(holder: SeekViewHolder, card: AudioPlayerSeekCard) {
        /**
         * clickListener is a var read at bind time, so reassigning it affects only rows bound
         * afterwards.
         */
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, root: ViewGroup): SeekViewHolder = SeekViewHolder(inflater.inflate(R.layout.audio_player_item_seek,root,false))
}
