/*
 * Declares callbacks through which a media controller reports net-status view visibility and
 * play/pause clicks, turns progress seeking on or off, and asks whether its pause icon is showing.
 */
package app.video.core.module.player.controller

interface MediaControllerListener {
    /**
     * 当网络状态视图开始显示时需要执行的操作
     */
    fun onNetStatusViewStartShow()

    /**
     * 当网络状态视图消失时需要执行的操作
     */
    fun onNetStatusViewDismiss()

    /**
     * 响应播放/暂停按钮的点击事件
     */
    fun onStartPauseClicked()

    /**
     * 启用或禁用进度条拖动功能
     */
    fun enableProgressSeek(enable: Boolean)

    /**
     * 返回媒体控制器的暂停图标是否正在显示
     */
    fun isMediaControllerPauseIconShow(): Boolean
}
