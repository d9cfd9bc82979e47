/*
 * Fetches expense ratio information for a stock symbol as raw JSON and hands it to an optional
 * callback, together with the request type, a success flag and any error.
 */
package app.finance.presenter

import app.fund.callback.StockExpenseRatioResultCallback
import com.google.gson.JsonObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * Description: 获取股票费用比率信息
 *
 */
class StockExpenseRatioPresenter(
        private var view: StockExpenseRatioResultCallback?
) : BasePresenter<StockExpenseRatioResultCallback>() {
    fun loadStockExpenseRatio(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>().apply {
            // A null symbol is sent as the text "null", since toString on a null String? returns
            // that.
            put("symbol", symbol.toString())
        }


        RxRequestUtil.get(RequestUrls.getStockExpenseRatioInfo, params, compositeDisposable, object : RxJsonHttpHandler<JsonObject?>() {
            override fun onSuccess(data: JsonObject?) {
                // A null JSON body is turned into failure with no error object, so the callback
                // sees isSuccess false with both data and error null. When view is null, every
                // answer is dropped.
                data?.let {
                    view?.onGetStockExpenseRatioResult(requestType, true, data, null)
                } ?: kotlin.run {
                    view?.onGetStockExpenseRatioResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onGetStockExpenseRatioResult(requestType, false, null, statusError)
            }


        })

    }
}
