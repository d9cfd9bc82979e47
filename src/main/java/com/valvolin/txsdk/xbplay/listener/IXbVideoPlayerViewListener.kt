/*
 * Declares the events the video player view sends to its host: progress, play state, qualities,
 * seeks, play results, user taps and full-screen changes. The host also supplies key-frame
 * descriptions through getKeyFrameDescInfo().
 */
package com.valvolin.txsdk.xbplay.listener

import com.valvolin.txsdk.play.bean.TCPlayKeyFrameDescInfo
import com.valvolin.txsdk.play.bean.TCVideoQuality

// 视频播放器回调

interface IXbVideoPlayerViewListener {
    fun onVideoProgressChange(current: Long, duration: Long)
    fun onUpdatePlayState(playState: Int)
    /**
     * Returns a Boolean to the player, so implementers must choose a value; the no-op
     * implementation returns false.
     */
    fun onVideoQualities(videoQualities: MutableList<out TCVideoQuality>?): Boolean
    fun onVideoSeek(seekToPosition: Long)
    /**
     * The defaults allow a result to be reported with no code or message.
     */
    fun playVideoResult(code: Int = 0, message: String? = null)
    fun onPlayerSingleTapConfirmed()
    fun onSpeedChange(speed: Float)
    fun onSpeedButtonClick(isFullScreen: Boolean = false)
    fun onShoppingCartClick()
    fun onFloatIconClick()
    fun onShareIconClick()
    // 获取打点信息
    fun getKeyFrameDescInfo(): MutableList<TCPlayKeyFrameDescInfo>?
    // 进入全屏播放
    fun onStartFullScreenPlay()
    // 退出全屏播放
    fun onStopFullScreenPlay()

}
