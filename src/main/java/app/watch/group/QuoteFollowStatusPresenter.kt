/*
 * Asks the server whether a single product is followed and reports the WatchListFollowData result
 * to the view. The product code, type and sub-type go out as GET parameters. The index given by
 * the caller comes back in every callback, so the view can update the matching row.
 */
package app.watch.group

import com.valvolin.common.model.WatchListFollowData
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import deal.watch.callback.QuoteWatchFollowCallback

class QuoteFollowStatusPresenter(var view: QuoteWatchFollowCallback?) :
    BasePresenter<QuoteWatchFollowCallback>() {

    fun queryQuoteWatchFollowStatus(
        type: HttpRequestType? = null,
        productCode: String? = null,
        productType: Int? = null,
        productSubType: Int? = null,
        index: Int = -1
    ) {
        val params = HashMap<String, String>()
        // Each value is turned into text with Kotlin's nullable toString, so a null argument is
        // sent as "null" rather than left out.
        params["productCode"] = productCode.toString()
        params["productType"] = productType.toString()
        params["productSubType"] = productSubType.toString()
        RxRequestUtil.get(
            RequestUrls.getQuoteWatchFollowStatus,
            params,
            compositeDisposable,
            object :
                RxJsonHttpHandler<WatchListFollowData?>() {
                override fun onSuccess(data: WatchListFollowData?) {
                    // Any non-null reply counts as success. There is no emptiness check here,
                    // unlike in the list presenters.
                    if (data != null) {
                        view?.onQueryQuoteWatchFollowResult(type, true, data, index)
                    } else {
                        view?.onQueryQuoteWatchFollowResult(type, false, null, index)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The error is not shown to the user; it only goes to the view along with the
                    // index.
                    view?.onQueryQuoteWatchFollowResult(type, false, null, index, statusError)
                }
            }
        )
    }

}
