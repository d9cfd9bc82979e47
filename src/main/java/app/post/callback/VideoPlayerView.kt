/*
 * Adds control hiding and visibility calls to the configuration-change contract for video players.
 */
package app.post.callback

interface VideoPlayerView : VideoConfigurationListener {

    fun hideVideoControls()

    /**
     * 设置播放短视频的控制条是否可见(false 点击控制条完全消失 true 可见)
     */
    fun setControlsVisible(isControlsVisible: Boolean)
}
