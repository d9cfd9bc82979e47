/*
 * Posts a batch of product request models to learn their follow status and returns the result to
 * the view callback. The list travels under the codes key. The call counts as success only when
 * the reply holds a non-empty items list. The request type is passed back unchanged.
 */
package app.watch.group

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.DealBatchRequestModel
import com.valvolin.common.model.WatchListFollowListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import deal.watch.callback.QuoteWatchListFollowCallback

class WatchListFollowPresenter(var view: QuoteWatchListFollowCallback?) :
    BasePresenter<QuoteWatchListFollowCallback>() {

    fun queryWatchListFollowStatus(
        type: HttpRequestType? = null,
        list: List<DealBatchRequestModel>? = null
    ) {
        val body = JSONObject().apply {
            put("codes", list)
        }
        RxRequestUtil.post(
            RequestUrls.getQuoteWatchListFollowStatus,
            body.toString(),
            compositeDisposable,
            object :
                RxJsonHttpHandler<WatchListFollowListDataModel?>() {
                override fun onSuccess(model: WatchListFollowListDataModel?) {
                    if (!model?.items.isNullOrEmpty()) {
                        // Unlike LiveDetailPresenter, this passes on the whole model, not just its
                        // items.
                        view?.onQueryQuoteWatchListFollowResult(type, true, model)
                    } else {
                        view?.onQueryQuoteWatchListFollowResult(type, false)
                    }
                }
                override fun onResponseError(statusError: StatusError?) {
                    // No error is shown to the user here; only the view receives the StatusError.
                    view?.onQueryQuoteWatchListFollowResult(type, false, null, statusError)
                }
            }
        )
    }

}
