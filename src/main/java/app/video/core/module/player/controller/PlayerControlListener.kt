/*
 * Declares callbacks for player network error codes, for showing and dismissing a retry action,
 * and for full-screen and play/pause clicks.
 */
package app.video.core.module.player.controller

import com.valvolin.fq.pageui.vod.mediacontoller.RetryAction

/**
 * 播放器控制监听器
 */
interface PlayerControlListener {

    fun onNetworkErrorCode(errorCode: Int)

    fun hideRetryButton()

    fun showRetryAction(action: RetryAction)

    fun onRetryDismissed()

    /**
     * 处理全屏/小屏播放按钮的点击事件
     */
    fun onFunctionFullScreenClick()

    /**
     * 处理播放/暂停按钮的点击事件
     */
    fun onStartPauseClicked()
}
