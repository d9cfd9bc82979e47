/*
 * Fetches one live room's details with a GET request and hands the result to the view's callback.
 * The requestType the caller supplies is passed back unchanged with every result, so the view can
 * match the result to its request. The request is tracked by the compositeDisposable inherited
 * from BasePresenter.
 */
package app.live.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LiveRoomInfo
import app.live.callback2.LiveRoomInfoCallback

import java.util.HashMap

class LiveRoomInfoPresenter(private var view: LiveRoomInfoCallback? = null) : BasePresenter<LiveRoomInfoCallback>() {

    /**
     * 请求服务端获取直播间信息
     *
     * @param requestType 请求数据的类型
     * @param appId 应用ID
     * @param roomId 直播间ID
     * @param liveSn 直播场次号
     */
    fun fetchLiveRoomInfo(requestType: HttpRequestType?, appId: Long, roomId: String?, liveSn: String?) {
        // appId, roomId and platform are always sent; liveSn is added only when it holds
        // non-whitespace text, so null, "" or "  " leave it out.
        val map = HashMap<String, String>().also {
            it["appId"] = appId.toString()
            it["roomId"] = roomId.toString()
            it["platform"] = "android"
            if (!liveSn.isNullOrBlank()) {
                it["liveSn"] = liveSn
            }
        }
        RxRequestUtil.get(RequestUrls.getLiveRoomInfo, map, compositeDisposable, object : RxJsonHttpHandler<LiveRoomInfo>() {
            override fun onSuccess(data: LiveRoomInfo?) {
                // Any successful response is reported as success, even when the parsed data is
                // null.
                view?.onGetLiveRoomInfoResult(requestType, true, data)
            }

            override fun onResponseError(status: StatusError?) {
                view?.onGetLiveRoomInfoResult(requestType, false, null, status)
            }
        })
    }
}
