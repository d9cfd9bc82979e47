/*
 * Lists the user actions a controller view reports back to the player, such as pause, seek, speed,
 * mute and icon taps.
 */
package com.valvolin.txsdk.xbplay.contoller

/**
 * 视频播放控制器操作回调接口
 */
interface XbVideoControllerCallback {
    fun onPause()

    fun onResume()

    fun onSeekTo(position: Int)

    fun onSpeedChange(speedLevel: Float)

    fun onSwitchPlayMode(playMode: Int)

    /**
     * The default lets callers report unmute without passing an argument.
     */
    fun setVideoMute(isMute: Boolean = false)

    fun onPlayerSingleTapConfirmed()

    fun onSpeedButtonClick(isFullScreen: Boolean = false)

    fun onShoppingCartClick()

    fun onFloatIconClick()

    fun onShareIconClick()
}
