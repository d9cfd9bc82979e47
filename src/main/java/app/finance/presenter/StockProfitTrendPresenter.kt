/*
 * Requests a stock's profit trend for a symbol and passes the raw Gson JsonObject to an optional
 * StockProfitTrendResultCallback without mapping it to a model. Any non-null object counts as
 * success, including an empty one. A null body reports failure without an error, and a server
 * error reports failure with its StatusError.
 */
package app.finance.presenter

import app.fund.callback.StockProfitTrendResultCallback
import com.google.gson.JsonObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * @property view StockProfitTrendResultCallback?
 */
class StockProfitTrendPresenter(private var view: StockProfitTrendResultCallback?) : BasePresenter<StockProfitTrendResultCallback>() {

    /**
     * 获取股票盈利趋势
     * @param requestType HttpRequestType?
     * @param symbol String?
     */
    fun loadStockProfitTrend(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        // A null symbol is sent as the text "null", because toString is called on the nullable
        // value.
        params.put("symbol", symbol.toString())
        RxRequestUtil.get(RequestUrls.getStockProfitTrendInfo, params, compositeDisposable
                , object : RxJsonHttpHandler<JsonObject>() {
            override fun onSuccess(data: JsonObject?) {
                if (data != null) {
                    // The object is forwarded unchanged, so parsing its fields is left to the
                    // callback.
                    view?.onGetStockProfitTrendResult(requestType, true, data)
                } else {
                    view?.onGetStockProfitTrendResult(requestType, false, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                // The fourth argument is supplied only on this path.
                view?.onGetStockProfitTrendResult(requestType, false, null, error)
            }
        })
    }


}
