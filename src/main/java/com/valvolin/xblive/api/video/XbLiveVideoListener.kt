package com.valvolin.xblive.api.video

import android.os.Bundle

import com.valvolin.xblive.api.XbLiveAbsListener

/**
 * 腾讯视频播放SDK事件监听
 */
interface XbLiveVideoListener : XbLiveAbsListener {

    /**
     * 视频流播放事件回调通知
     *
     * @param status 事件码
     * @param bundle 参数
     */
    fun onVideoPlayerEvent(status:Int,bundle:Bundle? = null)

     /**
     * 视频播放网络状态变化回调
     *
     * @param bundle 网络状态
     */
    fun onVideoPlayerNetStatus(bundle:Bundle? = null)
}
