/*
 * Base view holder for a recycled audio card that shows either a collapsed audio icon or an
 * expanded seek area with a play button, current time, duration and seek bar. bindView asks
 * XbPlayerManager whether the card's product, chapter and resource match what the player currently
 * holds. On a match it mirrors the live playing state and position; otherwise it resets to zero
 * with seeking disabled. User actions are never handled here: icon taps, play taps and finished
 * drags are all reported to the ICardItemClickListener with the holder's adapter position. The
 * remaining public methods let the owner push later player state changes into an already bound
 * holder.
 */
package com.valvolin.fq.pageui.abstracts

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.AudioPlayerSeekCard
import com.valvolin.xbplayer.StarrySky

/**
 * 音频播放有进度条的卡片基类
 */
abstract class AbsAudioPlayerSeekCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    private val tag = "AbsAudioPlayerSeekCardViewHolder"
    var iconContainer: ViewGroup? = itemView.findViewById(R.id.layout_course_detail_audio_holder)
    private var iconView: ImageView? = itemView.findViewById(R.id.iv_course_detail_audio_holder)
    private var audioTextView: TextView? = itemView.findViewById(R.id.tv_course_detail_audio_holder)
    var textContainer: ViewGroup? = itemView.findViewById(R.id.layout_exercise_seek)
    private var playButton: ImageView? = itemView.findViewById(R.id.iv_play)
    var currentTimeText: TextView? = itemView.findViewById(R.id.textView_current_time)
    private var durationText: TextView? = itemView.findViewById(R.id.textView_duration)
    private var seekBar: SeekBar? = itemView.findViewById(R.id.seekBar)

    /**
     * The card from the last bindView. Its isShowAudioIcon is written back when the holder
     * expands, so the choice survives rebinding.
     */
    var card: AudioPlayerSeekCard? = null

    open fun bindView(card: AudioPlayerSeekCard, iCardItemClickListener: ICardItemClickListener?) {
        XbLog.d(tag, "ViewHolder bindView")
        this.card = card
        // The seek bar uses the same units as totalDuration, so progress values shown and reported
        // on seek are in those units.
        seekBar?.max = (card.totalDuration).toInt()
        durationText?.text = XbFormatUtil.generateAudioTime(card.totalDuration)

        // Only the card that matches the player's current resource shows live state. Every other
        // card is reset, so a recycled holder does not keep another card's progress or play state.
        if (XbPlayerManager.checkSameResource(card.productId, card.chapterId, card.resourceId)) {
            playButton?.isSelected = XbPlayerManager.isPlaying
            XbLog.d(tag, "ViewHolder bindView same resource isplaying=" + XbPlayerManager.isPlaying)
            seekBar?.isEnabled = true
            updateSeekBarCardProgress()
        } else {
            currentTimeText?.text = XbFormatUtil.generateAudioTime(0L)
            seekBar?.progress = 0
            playButton?.isSelected = false
            seekBar?.isEnabled = false
        }

        // The two containers are always set opposite to each other, so exactly one of them is
        // visible.
        iconContainer?.visibility = if (card.isShowAudioIcon) View.VISIBLE else View.GONE
        textContainer?.visibility = if (!card.isShowAudioIcon) View.VISIBLE else View.GONE

        // Listeners are set again on every bind and capture this bind's card and listener.
        // adapterPosition is read when the click happens.
        iconContainer?.click {

            // Ignores taps once the icon is hidden, so this path acts only from the collapsed
            // state.
            if (iconContainer == null || iconContainer?.visibility != View.VISIBLE) {
                return@click
            }

            // Expanding is one-way. The flag stays in the card, so later binds keep the seek area
            // shown.
            card.isShowAudioIcon = false

            iconContainer?.run {
                visibility = if (card.isShowAudioIcon) View.VISIBLE else View.GONE
            }
            textContainer?.run {
                visibility = if (!card.isShowAudioIcon) View.VISIBLE else View.GONE
            }

            // Expanding through the icon also fires the same play action as the play button.
            iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_COURSE_DETAIL_PLAYCLICK)
        }

        playButton?.click {
            iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_COURSE_DETAIL_PLAYCLICK)
        }

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for user drags and for programmatic updates such as
                // updateSeekBarCardProgress, so the time text always follows the bar.
                currentTimeText?.text = XbFormatUtil.generateAudioTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Only the final position is reported, when the touch ends, so intermediate drag
                // positions trigger no seek.
                iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_COURSE_DETAIL_SEEK, seekBar?.progress)
            }

        })
        XbLog.d(tag, "ViewHolder bindView finish")
    }

    fun clearSeekBarCardView() {
        // Returns the holder to the same reset state bindView uses for a non-current resource,
        // with seeking disabled.
        XbLog.d(tag, "clearSeekBarCardViewState")
        currentTimeText?.text = XbFormatUtil.generateAudioTime(0L)
        seekBar?.progress = 0

        playButton?.isSelected = false
        seekBar?.isEnabled = false
    }

    fun completeSeekBarCardView() {
        XbLog.d(tag, "completeSeekBarCardViewState")
        // Unlike clearSeekBarCardView, this leaves the seek bar enabled, so a finished track can
        // still be seeked.
        currentTimeText?.text = XbFormatUtil.generateAudioTime(0L)
        seekBar?.progress = 0
        playButton?.isSelected = false
    }

    fun updateSeekBarCardByBind() {
        // Marks the holder as playing and seekable, and leaves progress and time text as they are.
        XbLog.d(tag, "updateSeekBarCardByBind")
        seekBar?.isEnabled = true
        playButton?.isSelected = true
    }

    /**
     * 播放中时显示进度区域，并同步播放按钮状态
     */
    fun updateSeekBarCardPlayState() {
        XbLog.d(tag, "updateSeekBarCardPlayState")
        // Expands only when the seek area is hidden and the player is playing. A paused player
        // leaves the icon view alone, but the play button is synced in either case.
        if (textContainer != null && textContainer?.visibility != View.VISIBLE && XbPlayerManager.isPlaying) {
            textContainer?.run {
                visibility = View.VISIBLE
            }
            iconContainer?.visibility = View.GONE
            card?.isShowAudioIcon = false
        }
        playButton?.isSelected = XbPlayerManager.isPlaying
    }

    /**
     * 更新进度条进度
     */
    fun updateSeekBarCardProgress() {
        XbLog.d(tag, "updateSeekBarCardProgress")
        val currentPosition = XbPlayerManager.currentPosition
        // The buffered position comes from StarrySky directly and is shown as the bar's secondary
        // progress. The played position comes from XbPlayerManager.
        val bufferPosition: Int = StarrySky.with().bufferedPosition.toInt()

             seekBar?.progress = currentPosition.toInt()
             seekBar?.secondaryProgress = bufferPosition
             currentTimeText?.text = XbFormatUtil.generateAudioTime(currentPosition)

    }
}
