/*
 * Loads the detail of one live by liveSn with a GET and hands the view either the
 * LivePusherDetailInfo or the StatusError, passing back the request type it was called with.
 */
package app.live.presenter2

import com.valvolin.common.model.LivePusherDetailInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

import java.util.HashMap

class LivePusherDetailPresenter(private val view: LivePusherDetailView) : BasePresenter<LivePusherDetailPresenter.LivePusherDetailView>() {

    interface LivePusherDetailView {
        fun onGetLivePusherDetailResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, livePusherDetail: LivePusherDetailInfo? = null, statusError: StatusError? = null)
    }

    /**
     * There is no blank check here as in loadOnlineCount, so a request is sent for any liveSn,
     * null included, since the value goes through a string template.
     */
    fun loadLivePusherDetail(type: HttpRequestType? = HttpRequestType.LIST_INIT, liveSn: String? = null) {
        val params = HashMap<String, String>()
        params["liveSn"] = "$liveSn"
        RxRequestUtil.get(RequestUrls.getLivePusherDetail, params, compositeDisposable, object : RxJsonHttpHandler<LivePusherDetailInfo>() {
            override fun onSuccess(data: LivePusherDetailInfo?) {
                view.onGetLivePusherDetailResult(type, true, data, null)
            }

            override fun onResponseError(statusError: StatusError?) {
                view.onGetLivePusherDetailResult(type, false, null, statusError)
            }
        })
    }
}
