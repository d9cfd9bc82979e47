/*
 * Callbacks a player sends for state changes, video size changes and buffering progress.
 */
package vod.player.control

/**
 * 描述  :  针对播放状态的相关回调信息
 */
interface PlayerStateListener {
    fun onPlayerStateChanged(state: Int)

    fun onVideoSizeChanged(width: Int, height: Int)

    fun onVideoBufferingUpdate(percent: Int)
}
