/*
 * Sends a live-stop request for one live session and reports the result to the view passed into
 * the constructor. postLiveStop posts a JSON body that holds only liveSn. The anonymous handler
 * turns success or error into exactly one onPostLiveStopResult call.
 */
package app.live.presenter2

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class LiveStopPresenter(private val view: LiveStopPresenter.LiveStopView) :
    BasePresenter<LiveStopPresenter.LiveStopView>() {

    fun postLiveStop(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        liveSn: String? = null
    ) {
        val liveStopJson = JSONObject().apply { put("liveSn", liveSn) }

        // Passing compositeDisposable ties this request to the presenter's subscription set.
        RxRequestUtil.post(
            RequestUrls.postLiveStop,
            liveStopJson.toJSONString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any?>() {
                override fun onResponseError(statusError: StatusError?) {
                    // requestType is passed back unchanged, so the view can tell which kind of
                    // request produced this result.
                    view.onPostLiveStopResult(requestType, false, statusError)
                }

                override fun onSuccess(data: Any?) {
                    view.onPostLiveStopResult(requestType, true, null)
                }
            })
    }

    interface LiveStopView {

        fun onPostLiveStopResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            statusError: StatusError? = null
        )
    }
}
