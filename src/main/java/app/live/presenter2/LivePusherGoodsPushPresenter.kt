/*
 * Asks the server to push one live-stream good by POSTing a JSON body whose only field,
 * liveStreamGoodsId, carries goodsId. It reports to the view only whether the call succeeded, with
 * the StatusError on failure.
 */
package app.live.presenter2

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class LivePusherGoodsPushPresenter(private val view: GoodsPushView) : BasePresenter<LivePusherGoodsPushPresenter.GoodsPushView>() {

    interface GoodsPushView {
        fun onPostLiveGoodsPushResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, statusError: StatusError? = null)
    }

    fun pushGoods(
            type: HttpRequestType? = HttpRequestType.LIST_INIT,
            goodsId: String? = null
    ) {
        val jsonObject = JSONObject()
        jsonObject["liveStreamGoodsId"] = goodsId
        // The response is typed as Any and never read; success is signalled by the callback alone.
        RxRequestUtil.post(RequestUrls.postLivePusherGoodsPush, jsonObject.toJSONString(), compositeDisposable, object : RxJsonHttpHandler<Any>() {
            override fun onResponseError(statusError: StatusError?) {
                view.onPostLiveGoodsPushResult(type, false, statusError)
            }

            override fun onSuccess(data: Any?) {
                view.onPostLiveGoodsPushResult(type, true, null)
            }
        })
    }
}
