/*
 * Base fragment that holds a VodPlayerManager delegate and gives empty bodies for the detail and
 * player listener callbacks, so subclasses override only what they need. Subclass code reaches the
 * delegate through safe calls, so its player work is skipped while nothing is bound.
 */
package com.valvolin.fq.pageui.vod.fragment

import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.network.entity.StatusError
import vod.player.control.PlayerStateListener
import vod.player.control.VodInfoListener
import vod.player.presenter.VodPlayerManager

abstract class BaseVodDelegateFragment : BaseSimpleFragment(), VodInfoListener, PlayerStateListener {

    var mVodEventDelegate: VodPlayerManager? = null

    /**
     * Called with no argument, it clears any delegate bound before.
     */
    fun bindVodEventDelegate(mVodEventDelegate: VodPlayerManager? = null) {
        this.mVodEventDelegate = mVodEventDelegate
    }

    override fun onGetVodDetailInfoResult(
        isSucc: Boolean,
        vodDetailInfo: VodVideoInfo?,
        statusError: StatusError?
    ) {

    }

    /**
     * 接受到指令，通知不同MediaView 对播发器进行显示层的处理
     */
    override fun syncVodActionToMediaView(action: Int) {

    }

    /**
     * 接收播放器状态变化
     */
    override fun onPlayerStateChanged(state: Int) {

    }

    override fun onVideoBufferingUpdate(percent: Int) {

    }

    override fun onVideoSizeChanged(width: Int, height: Int) {

    }

    /**
     * 设置16:9或者全屏
     */
    override fun onFunctionFullScreenClick() {

    }
}
