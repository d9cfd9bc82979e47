/*
 * Loads a fund's net-value history and its historical performance for a symbol and reports each to
 * a FundNavPerformanceListener. Each fetch is independent and answers through its own listener
 * method. Net values arrive as raw JSON and are parsed by hand from the "items" array. Performance
 * arrives as a model. When the listener is null, requests still run but no one is told.
 */
package app.finance.presenter

import app.fund.callback.FundNavPerformanceListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundPerformance
import com.valvolin.model.FundProductNav

// 基金净值和历史绩效
class FundNavPresenter(private val iView: FundNavPerformanceListener?) : BasePresenter<FundNavPerformanceListener>() {

    /** 基金净值*/
    fun fetchFundNav(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params["symbol"] = symbol.toString()
        // The handler takes a plain JsonObject because the list has to be pulled out of the
        // "items" key below.
        RxRequestUtil.get(RequestUrls.getFundProductNav, params, compositeDisposable, object : RxJsonHttpHandler<JsonObject>() {

            override fun onResponseError(error: StatusError?) {
                iView?.onGetFundNavDataResult(requestType, false, null, error)
            }

            override fun onSuccess(result: JsonObject?) {
                // A missing "items" gives null, and an explicit JSON null is not an array, so a
                // reply like {"total":0} falls to the else branch.
                if (result != null && result["items"]?.isJsonArray == true) {
                    val data = result["items"].asJsonArray
                    // FundNavListType supplies the full generic type, so Gson builds
                    // FundProductNav elements rather than plain maps.
                    val navList: ArrayList<FundProductNav> = Gson().newBuilder()
                        .create()
                        .fromJson(data, FundNavListType().type)
                    iView?.onGetFundNavDataResult(requestType, true, navList, null)
                } else {
                    // Failure with a null error marks a reply that arrived without usable items;
                    // onResponseError is the path that carries a StatusError.
                    iView?.onGetFundNavDataResult(requestType, false, null, null)
                }
            }
        })
    }

    /** 基金历史绩效*/
    fun fetchFundPerformance(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getFundPerformance, params, compositeDisposable, object : RxJsonHttpHandler<FundPerformance>() {
            override fun onSuccess(result: FundPerformance?) {
                // A null body is treated as failure, again with no StatusError, so the listener
                // can tell it apart from a network or server error.
                if (result != null)
                    iView?.onGetFundPerformanceDataResult(requestType, true, result, null)
                else {
                    iView?.onGetFundPerformanceDataResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                iView?.onGetFundPerformanceDataResult(requestType, false, null, error)
            }
        })
    }
}
