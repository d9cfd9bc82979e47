/*
 * Requests the live-clip list for one product with a single GET. It hands the list, or the error,
 * to a required LiveClipResultCallback along with the caller's requestType.
 */
package app.finance.presenter

import com.valvolin.common.model.StockDetailLiveClipListModel
import com.valvolin.common.model.StockDetailLiveClipModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * description：直播剪辑
 */
class LiveClipPresenter(private val callback: LiveClipResultCallback) :
    BasePresenter<LiveClipPresenter.LiveClipResultCallback>() {

    fun loadLiveClipList(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, productId: String? = null, limit: Int = 0) {
        val params = HashMap<String, String>()
        // A null productId is sent as the text "null", since Kotlin's toString on null yields
        // that.
        params["productId"] = productId.toString()
        // The default limit of 0, or any negative value, leaves the limit out of the query, while
        // limit = 20 sends "20".
        if (limit > 0) {
            params["limit"] = limit.toString()
        }
        RxRequestUtil.get(RequestUrls.getLiveClip,
            params, compositeDisposable,
            object : RxJsonHttpHandler<StockDetailLiveClipListModel>() {
                override fun onSuccess(model: StockDetailLiveClipListModel?) {
                    // Only the items of the parsed model reach the callback, and a null model
                    // gives a null list while success is still reported.
                    callback.onLiveClipResult(requestType, true, model?.items)
                }

                override fun onResponseError(statusError: StatusError?) {
                    callback.onLiveClipResult(requestType, false, null, statusError)
                }
            })
    }

    interface LiveClipResultCallback {
        fun onLiveClipResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            list: List<StockDetailLiveClipModel>? = null,
            statusError: StatusError? = null
        )
    }

}
