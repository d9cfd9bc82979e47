/*
 * Requests balance-sheet data for one stock symbol as a raw JsonObject and passes it, with the
 * caller's requestType, to the callback set in the constructor. The request is tied to the
 * presenter's compositeDisposable.
 */
package app.finance.presenter

import app.fund.callback.StockBalanceSheetResultCallback
import com.google.gson.JsonObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * view is a var, so it can be replaced or set to null later; each answer goes to whatever view is
 * set when it arrives.
 */
class StockBalanceSheetPresenter(var view : StockBalanceSheetResultCallback ?): BasePresenter<StockBalanceSheetResultCallback>() {

    fun loadBalanceSheet(requestType : HttpRequestType? , symbol: String?) {
        val params: MutableMap<String, String> = HashMap()
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getStockBalanceSheetInfo , params , compositeDisposable, object : RxJsonHttpHandler<JsonObject>() {

            override fun onSuccess(data: JsonObject?) {
                // A null body counts as failure with no StatusError; only onResponseError supplies
                // one.
                data?.let {
                    view?.onGetStockBalanceSheetDataResult(requestType , true , it)
                }?:run{
                    view?.onGetStockBalanceSheetDataResult(requestType , false , null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onGetStockBalanceSheetDataResult(requestType , false , null , statusError)
            }
        })
    }
}
