/*
 * Requests cash-flow data for one stock symbol as a raw JsonObject and passes it, with the
 * caller's requestType, to the callback held in view.
 */
package app.finance.presenter

import app.fund.callback.StockCashFlowResultCallback
import com.google.gson.JsonObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class StockCashFlowPresenter(var view : StockCashFlowResultCallback ?): BasePresenter<StockCashFlowResultCallback>() {
    
    fun loadCashFlow(requestType : HttpRequestType? , symbol: String?) {
        val params: MutableMap<String, String> = HashMap()
        // A null symbol is sent as the text "null".
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getStockCashFlowInfo , params , compositeDisposable, object : RxJsonHttpHandler<JsonObject>() {

            override fun onSuccess(data: JsonObject?) {
                // A successful response with a null body is reported as failure without a
                // StatusError; server errors go through onResponseError with one.
                data?.let {
                    view?.onGetStockCashFlowDataResult(requestType , true , it)
                }?:run{
                    view?.onGetStockCashFlowDataResult(requestType , false , null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onGetStockCashFlowDataResult(requestType , false , null , statusError)
            }
        })
    }
}
