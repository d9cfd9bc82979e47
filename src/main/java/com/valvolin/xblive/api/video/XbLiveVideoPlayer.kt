/*
 * Wraps the SDK live player so that it listens to its own play and network events and forwards
 * both to XbLiveManager's event observable, dropping them when that observable is null. The render
 * surface comes from a bound XbLiveVideoPlayerView.
 */
package com.valvolin.xblive.api.video

import android.content.Context
import android.os.Bundle

import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.valvolin.xblive.api.XbLiveManager

class XbLiveVideoPlayer constructor(context: Context, playConfig:TXLivePlayConfig? = null) : TXLivePlayer(context),ITXLivePlayListener {
    private val TAG = XbLiveVideoPlayer::class.java.simpleName
    private var videoPlayerView:XbLiveVideoPlayerView? = null

    init {
        setPlayListener(this)
        // A caller-supplied config is used as is; otherwise a default enables messages and pins
        // automatic cache adjustment by giving its minimum and maximum the same value, 1f.
        playConfig?.let {
            setConfig(it)
        }?: kotlin.run {
            val config = TXLivePlayConfig()
            config.enableMessage = true
            config.isAutoAdjustCacheTime = true
            config.setMaxAutoAdjustCacheTime(1f)
            config.setMinAutoAdjustCacheTime(1f)
            setConfig(config)
        }
    }

    /**
     * Passing null, or a view whose video_view is not yet inflated, only replaces the stored
     * reference; setPlayerView is not called.
     */
    fun bindVideoPlayerView(videoPlayerView: XbLiveVideoPlayerView? = null) {
        this.videoPlayerView = videoPlayerView
        this.videoPlayerView?.video_view?.let {
            setPlayerView(it)
        }
    }

    override fun onPlayEvent(code: Int, bundle: Bundle?) {
        XbLiveManager.xbLiveEventObservable?.onVideoPlayerEvent(code,bundle)
    }

    override fun onNetStatus(bundle: Bundle?) {
        XbLiveManager.xbLiveEventObservable?.onVideoPlayerNetStatus(bundle)
    }

    /**
     * Only drops the view reference; the player itself keeps running.
     */
    fun onDestroy() {
        videoPlayerView = null
    }

}
