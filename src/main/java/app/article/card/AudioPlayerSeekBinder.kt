/*
 * MultiType binder for the audio progress row. It inflates row_article_audio_player_card and hands
 * each AudioPlayerSeekCard, with the click listener, to a holder whose bindView comes from
 * AbsAudioPlayerSeekCardViewHolder.
 */
package app.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.model.AudioPlayerSeekCard
import com.valvolin.fq.pageui.abstracts.AbsAudioPlayerSeekCardViewHolder
import com.drakeet.multitype.ItemViewBinder

/**
 * <pre>
 *     desc   : audio进度条
 * <pre>
 */
class AudioPlayerSeekBinder(
    private var listener: ICardItemClickListener?
) : ItemViewBinder<AudioPlayerSeekCard, AudioPlayerSeekBinder.AudioPlayerSeekViewHolder>() {

    /**
     * Unlike the article binders, this binder has no base bindItem step, and all binding is left
     * to the holder.
     */
    override fun onBindViewHolder(
        holder: AudioPlayerSeekViewHolder,
        articleResourceAudioPlayerCard: AudioPlayerSeekCard
    ) {
        holder.bindView(articleResourceAudioPlayerCard, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AudioPlayerSeekViewHolder {
        return AudioPlayerSeekViewHolder(
            inflater.inflate(R.layout.row_article_audio_player_card, parent, false)
        )
    }

    /**
     * Adds nothing to the abstract base beyond making it concrete.
     */
    class AudioPlayerSeekViewHolder(itemView: View) :
        AbsAudioPlayerSeekCardViewHolder(itemView) {


    }
}
