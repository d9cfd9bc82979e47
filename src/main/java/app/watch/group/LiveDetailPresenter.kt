/*
 * Posts a batch of product request models for the live detail screen and reports the returned
 * quote items to the QuoteProductsCallback view. The request body wraps the list under the items
 * key. The reply counts as success only when its items list is non-empty. The request type is
 * passed back unchanged, so the view can tell which load finished.
 */
package app.watch.group

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.DealBatchRequestModel
import com.valvolin.common.model.DealProductNormalDataListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import deal.watch.callback.QuoteProductsCallback

class LiveDetailPresenter(var view: QuoteProductsCallback?) :
    BasePresenter<QuoteProductsCallback>() {

    fun queryLiveDetailWatchList(
        type: HttpRequestType? = null,
        list: List<DealBatchRequestModel>? = null
    ) {
        val body = JSONObject().apply {
            put("items", list)
        }
        RxRequestUtil.post(
            RequestUrls.getLiveDetailWatchListInfo,
            body.toString(),
            compositeDisposable,
            object :
                RxJsonHttpHandler<DealProductNormalDataListModel?>() {
                override fun onSuccess(model: DealProductNormalDataListModel?) {
                    if (!model?.items.isNullOrEmpty()) {
                        // Only the items list is handed on, not the whole model.
                        view?.onQueryQuoteProductsResult(type, true, model?.items)
                    } else {
                        view?.onQueryQuoteProductsResult(type, false)
                    }
                }

                // No error is shown to the user here, unlike in FundDetailPresenter; only the view
                // receives the StatusError.
                override fun onResponseError(statusError: StatusError?) {
                    view?.onQueryQuoteProductsResult(type, false, null, statusError)
                }
            }
        )
    }

}
