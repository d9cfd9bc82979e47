package com.valvolin.xbplayer

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.valvolin.common.player.XbPlayerConfig
import com.valvolin.xbplayer.provider.SongInfo
import com.valvolin.xbplayer.utils.StarrySkyUtils

/**
 * The app's audio player: one song at a time through Android's MediaPlayer. [init] once from the
 * application, then [with] gives the controls. Every change of state is posted to
 * [PlayerControl.playbackState] as a [PlaybackStage].
 */
object StarrySky {

    private var context: Context? = null
    private var config: XbPlayerConfig? = null
    private val control = PlayerControl()

    @JvmStatic
    fun init(context: Context, config: XbPlayerConfig? = null) {
        this.context = context.applicationContext
        this.config = config
    }

    @JvmStatic
    fun with(): PlayerControl = control

    /** A state the player went into; [stage] is one of the names in the companion. */
    class PlaybackStage(val stage: String?, val songInfo: SongInfo?, val errorMsg: String? = null) {
        companion object {
            const val IDEA = "IDEA"
            const val START = "START"
            const val PAUSE = "PAUSE"
            const val STOP = "STOP"
            const val BUFFERING = "BUFFERING"
            const val COMPLETION = "COMPLETION"
            const val ERROR = "ERROR"
        }
    }

    class PlayerControl internal constructor() {

        private var player: MediaPlayer? = null
        private var songInfo: SongInfo? = null
        private var prepared = false
        private var pendingSeek = -1L
        private var speed = 1f
        private var bufferPercent = 0
        private val stage = MutableLiveData<PlaybackStage>()

        fun playbackState(): MutableLiveData<PlaybackStage> = stage

        private fun post(name: String, error: String? = null) {
            StarrySkyUtils.log("stage=$name song=${songInfo?.songId}")
            stage.postValue(PlaybackStage(name, songInfo, error))
        }

        /** Drops whatever plays now and plays [info] from its start. */
        fun playMusicByInfoDirect(info: SongInfo) {
            release()
            songInfo = info
            val ctx = context ?: return post(PlaybackStage.ERROR, "StarrySky.init was not called")
            val mp = MediaPlayer()
            player = mp
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mp.setAudioAttributes(
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
                )
            }
            mp.setOnPreparedListener {
                prepared = true
                if (pendingSeek >= 0) {
                    it.seekTo(pendingSeek.toInt())
                    pendingSeek = -1
                }
                applySpeed()
                it.start()
                post(PlaybackStage.START)
            }
            mp.setOnBufferingUpdateListener { _, percent -> bufferPercent = percent }
            mp.setOnCompletionListener { post(PlaybackStage.COMPLETION) }
            mp.setOnErrorListener { _, what, extra ->
                prepared = false
                post(PlaybackStage.ERROR, "MediaPlayer error $what/$extra")
                true
            }
            try {
                mp.setDataSource(ctx, android.net.Uri.parse(info.songUrl))
                post(PlaybackStage.BUFFERING)
                mp.prepareAsync()
            } catch (e: Exception) {
                post(PlaybackStage.ERROR, e.message)
            }
        }

        /** Resumes the current song. */
        fun playMusic() {
            val mp = player ?: return
            if (prepared && !mp.isPlaying) {
                mp.start()
                post(PlaybackStage.START)
            }
        }

        fun pauseMusic() {
            val mp = player ?: return
            if (prepared && mp.isPlaying) {
                mp.pause()
                post(PlaybackStage.PAUSE)
            }
        }

        /** Stops playback and frees the player. */
        fun stopMusic() {
            if (player != null) {
                release()
                post(PlaybackStage.STOP)
            }
        }

        private fun release() {
            player?.release()
            player = null
            prepared = false
            pendingSeek = -1
            bufferPercent = 0
        }

        fun isPlaying(): Boolean = prepared && player?.isPlaying == true

        /** Moves to [pos] ms; a paused song starts again when [isPlayWhenPaused]. */
        fun seekTo(pos: Long, isPlayWhenPaused: Boolean = true) {
            val mp = player ?: return
            if (!prepared) {
                pendingSeek = pos
                return
            }
            mp.seekTo(pos.toInt())
            if (isPlayWhenPaused && !mp.isPlaying) {
                playMusic()
            }
        }

        fun seekTo(pos: Int) = seekTo(pos.toLong())

        /** Sets the playback speed to [multiple] (1 is normal); [refer] is kept for the old API. */
        fun onDerailleur(refer: Boolean, multiple: Float) {
            speed = multiple
            applySpeed()
        }

        private fun applySpeed() {
            val mp = player ?: return
            if (prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val wasPlaying = mp.isPlaying
                mp.playbackParams = PlaybackParams().setSpeed(speed)
                // Setting params on a paused player starts it; keep it paused.
                if (!wasPlaying && mp.isPlaying) {
                    mp.pause()
                }
            }
        }

        fun getPlayingPosition(): Long = if (prepared) player?.currentPosition?.toLong() ?: 0L else 0L

        fun getDuration(): Long = if (prepared) player?.duration?.toLong() ?: 0L else 0L

        /** How far the stream is loaded, in ms. */
        val bufferedPosition: Long
            get() = getDuration() * bufferPercent / 100
    }
}
