/*
 * Loads a stock's valuation for a symbol and delivers it to an optional StockValuationListener. A
 * non-null model is first prepared by its own initValuationChartData, so the listener always
 * receives it after that call has run. A null body and a server error are both reported as failure
 * without data; only the server-error path includes the StatusError.
 */
package app.finance.presenter

import app.fund.callback.StockValuationListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.StockValuationDataModel

/**
 * @property view StockValuationListener?
 */
class StockValuationPresenter(private var view: StockValuationListener?) : BasePresenter<StockValuationListener>() {

    /**
     * 获取股票估值
     * @param requestType HttpRequestType?
     * @param symbol String?
     */
    fun loadValuation(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params.put("symbol", symbol.toString())
        RxRequestUtil.get(RequestUrls.getStockValuationInfo, params, compositeDisposable
                , object : RxJsonHttpHandler<StockValuationDataModel>() {
            override fun onSuccess(data: StockValuationDataModel?) {
                if (data != null) {
                    // This runs before the callback on the same object that is passed to it.
                    // Moving it after the callback would let the listener see the model before the
                    // call had run.
                    data.initValuationChartData()
                    view?.onGetStockValuationResult(requestType, true, data)
                } else {
                    // A null body is reported as failure with no error object.
                    view?.onGetStockValuationResult(requestType, false, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                // A server error skips initValuationChartData entirely and forwards the
                // StatusError.
                view?.onGetStockValuationResult(requestType, false, null, error)
            }
        })
    }
}
