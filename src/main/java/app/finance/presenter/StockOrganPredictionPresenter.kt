/*
 * Fetches organisation prediction data for a stock symbol and hands it to an optional callback,
 * together with the request type, a success flag and any error.
 */
package app.finance.presenter

import app.fund.callback.StockOrganPredictionResultCallback
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.StockOrganPredictionDataModel

/**
 * Description: 获取机构预测信息
 *
 */
class StockOrganPredictionPresenter(private var view: StockOrganPredictionResultCallback? = null) : BasePresenter<StockOrganPredictionResultCallback>() {
    fun loadStockOrganPrediction(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>().apply {
            // A null symbol is sent as the text "null", since toString on a null String? returns
            // that.
            put("symbol", symbol.toString())
        }


        RxRequestUtil.get(RequestUrls.getStockOrganPredictionInfo, params, compositeDisposable, object : RxJsonHttpHandler<StockOrganPredictionDataModel?>() {
            override fun onSuccess(data: StockOrganPredictionDataModel?) {
                // A null model is turned into failure with both data and error null, unlike a
                // response error, which carries its StatusError.
                data?.let {
                    view?.onGetStockOrganPredictionResult(requestType, true, data, null)
                } ?: kotlin.run {
                    view?.onGetStockOrganPredictionResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onGetStockOrganPredictionResult(requestType, false, null, statusError)
            }


        })

    }
}
