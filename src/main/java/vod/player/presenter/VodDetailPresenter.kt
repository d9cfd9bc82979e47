/*
 * Supplies video detail info to a VodInfoListener without making any request. The result flag only
 * reflects whether the device is online. A null input is replaced by a fresh VodVideoInfo carrying
 * a sample address. Playback action codes are passed straight through to the same listener.
 */
package vod.player.presenter

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.NetworkUtils
import vod.player.control.VodInfoListener

/**
 * 详情页信息获取
 */
class VodDetailPresenter(private var infoListener: VodInfoListener?) : BasePresenter<VodInfoListener>() {

    /**
     * 加载视频详情信息
     */
    fun loadVodDetail(videoInfo: VodVideoInfo?) {
        var videoInfo = videoInfo
        if (videoInfo == null) {
            videoInfo = VodVideoInfo()
            // 测试播放地址
            videoInfo.videoUrl = "http://media.example/sample/video.mp4"
        }
        // 不请求网络数据源，仅按网络是否可用回调结果
        if (NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
            infoListener?.onGetVodDetailInfoResult(true, videoInfo)
        } else {
            infoListener?.onGetVodDetailInfoResult(false, videoInfo)
        }
    }

    /**
     * 同步播放基本功能操作
     */
    fun syncVodAction(action: Int) {
        infoListener?.syncVodActionToMediaView(action)
    }

}
