/*
 * Wraps one VideoPlayerApi instance behind null-guarded calls and forwards its state, buffering
 * and size callbacks to a single PlayerStateListener through the inner forwarder. Queries fall
 * back to fixed values once the player is gone: state -1, position and duration 0, not playing.
 * The forwarder only receives events after addPlayerEventListener registers it. Release drops both
 * the player and the listener, so every later call does nothing.
 */
package vod.player.presenter

import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import app.contract.VideoPlayerApi
import app.player.VideoPlayer
import app.player.options.PlayerOptions
import com.valvolin.common.xblog.XbLog
import vod.player.control.PlayerStateListener
import java.io.File

/**
 * 适配器类：连接播放器底层 API 与 UI 层，统一管理状态及事件通知。
 */
class VodPlayerHelper(listener: PlayerStateListener?) {
    private val tag: String = "VodPlayerHelper"
    private var listener: PlayerStateListener? = null
    private var playerApi: VideoPlayerApi? = VideoPlayer()
    /**
     * Created once per helper and reads this instance's listener field at call time, so events go
     * to whichever listener is current and to none after release.
     */
    private val eventForwarder = PlayerEventForwarder()

    init {
        this.listener = listener
        playerApi = VideoPlayer()
    }

    fun prepareSurface() {
        playerApi?.onAttached()
    }

    fun setVideoView(videoView: View) {
        if (playerApi == null) {
            XbLog.e(tag, "mIPlayerApi == null ")
            return
        }
        playerApi?.bindVideoView(videoView)
    }

    fun getVideoState(): Int = playerApi?.getPlayState() ?: -1

    fun getCurrentPosition(): Long = playerApi?.getCurrentPosition() ?: 0L

    fun getDuration(): Long = playerApi?.getDuration() ?: 0L

    fun configure(avOption: PlayerOptions) {
        playerApi?.setup(avOption)
    }

    fun isPlaying(): Boolean = playerApi?.isPlaying() ?: false

    fun prepare(avOption: PlayerOptions) {
        playerApi?.setOptions(avOption)
    }

    /**
     * The helper cannot be reused after this, because playerApi is never recreated; every method
     * below then returns early or does nothing.
     */
    fun release() {
        playerApi?.release()
        playerApi = null
        listener = null
    }

    fun pause() {
        playerApi?.pause()
    }

    fun play() {
        playerApi?.play()
    }

    fun reset() {
        playerApi?.reset()
    }

    fun seekTo(msec: Int) {
        playerApi?.seekTo(msec)
    }

    fun setAspectRatio(mode: Int) {
        playerApi?.setAspectRatio(mode)
    }

    fun setMuted(outputControl: Boolean) {
        playerApi?.setSizeListenerEnabled(outputControl)
    }

    /**
     * 播放事件 添加监听回调
     */
    fun addPlayerEventListener() {
        playerApi?.setStateListener(eventForwarder)
    }

    /**
     * 视频循环播放
     */
    fun setLooping(loop: Boolean) {
        if (playerApi == null) {
            XbLog.e(tag, "mIPlayerApi == null ")
            return
        }
        playerApi?.setLooping(loop)
    }

    /**
     * 设置预留缓存大小
     */
    fun setBufferSize(bufferSize: Int) {
        playerApi?.onBufferChanged(bufferSize)
    }

    fun setPlaybackRate(rate: Float) {
        if (playerApi == null) {
            XbLog.e(tag, "mIPlayerApi == null ")
            return
        }
        playerApi?.setSpeed(rate)
    }

    /**
     * 播放指定URL
     */
    fun openUrl(mediaUrl: String) {
        if (playerApi == null) {
            return
        }
        // Only http and https URLs are passed as strings. Anything else, for example
        // "/sdcard/a.mp4", is treated as a local file path and turned into a file Uri.
        if (URLUtil.isNetworkUrl(mediaUrl)) {
            playerApi?.setVideoUrl(mediaUrl)
        } else {
            val uri = Uri.fromFile(File(mediaUrl))
            playerApi?.setVideoUri(uri)
        }
    }

    /**
     * 播放指定URL
     */
    fun openUrlWithParams(mediaUrl: String, params: Map<String?, Any?>?) {
        if (playerApi == null) {
            return
        }
        // Params are only used with setVideoPath. A null or empty map falls back to openUrl, which
        // then picks URL or file handling.
        if (!params.isNullOrEmpty()) {
            playerApi?.setVideoPath(mediaUrl, params)
        } else {
            openUrl(mediaUrl)
        }
    }

    /**
     * 停止播放
     */
    fun stop() {
        playerApi?.stop()
    }

    /**
     * app.contract.PlayerStateListener回调在这里做回调的转发
     */
    inner class PlayerEventForwarder : PlayerStateListener {
        /**
         * Every state change is logged before forwarding. After release the listener is null, so
         * the event is logged and then dropped.
         */
        override fun onPlayerStateChanged(state: Int) {
            XbLog.d(tag, "onPlayerStateChanged ===========  $state")
            listener?.onPlayerStateChanged(state)
        }

        override fun onVideoBufferingUpdate(percent: Int) {
            listener?.onVideoBufferingUpdate(percent)
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            listener?.onVideoSizeChanged(width, height)
        }
    }
}
