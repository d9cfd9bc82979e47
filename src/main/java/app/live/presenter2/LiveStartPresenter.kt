/*
 * Sends a live-start request for one live session and reports the result to the view passed into
 * the constructor. postLiveStart posts a JSON body through RxRequestUtil. The anonymous handler
 * turns each outcome into exactly one onPostLiveStartResult call.
 */
package app.live.presenter2

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class LiveStartPresenter(private val view: LiveStartPresenter.LiveStartView) :
    BasePresenter<LiveStartPresenter.LiveStartView>() {

    fun postLiveStart(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        liveSn: String? = null
    ) {
        // liveSn is put even when it is null, and the body holds only this key.
        val liveStartJson = JSONObject().apply { put("liveSn", liveSn) }

        // Passing compositeDisposable ties this request to the presenter's subscription set.
        RxRequestUtil.post(
            RequestUrls.postLiveStart,
            liveStartJson.toJSONString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any?>() {
                override fun onResponseError(statusError: StatusError?) {
                    view.onPostLiveStartResult(requestType, false, statusError)
                }

                // The response data is ignored, and statusError falls back to its default of null.
                override fun onSuccess(data: Any?) {
                    view.onPostLiveStartResult(requestType, true)
                }
            })
    }

    interface LiveStartView {

        fun onPostLiveStartResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            statusError: StatusError? = null
        )
    }
}
