package vod.player.control

import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.network.entity.StatusError

/**
 * 描述  :  vod 播放相关数据的回调接口类
 */
interface VodInfoListener {
    /**
     * 获取播放期间，若需要播放视频，需要调启点播详情的回调接口
     */
    fun onGetVodDetailInfoResult(isSucc: Boolean,
                                 vodDetailInfo: VodVideoInfo? = null,
                                 statusError: StatusError? = null)

    /**
     * 处理播放模块上抛出来的全屏的点击事件
     */
    fun onFunctionFullScreenClick()

    /**
     * 针对上一次的请求结果做快进快退等获取到的事件
     */
    fun syncVodActionToMediaView(action: Int)
}
