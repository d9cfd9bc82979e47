/*
 * Loads a fund's top holdings for a symbol, with bonds and stocks fetched by separate calls to
 * separate endpoints. Each call reports to its own listener method, so the two results never share
 * a callback. A non-null TopPositionModel means success. A null body means failure without an
 * error. A response error means failure with its StatusError.
 */
package app.finance.presenter

import app.fund.callback.FundTopPositionListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.TopPositionModel

/**
 * iView may be null. Every callback uses a safe call, so results are silently discarded in that
 * case.
 */
class TopPositionPresenter(private val iView: FundTopPositionListener?) : BasePresenter<FundTopPositionListener>() {
    //债券持仓
    fun fetchTopBondPosition(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        // A null symbol is sent as the literal "null".
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getFundTopBondPosition, params, compositeDisposable, object : RxJsonHttpHandler<TopPositionModel>() {
            override fun onSuccess(result: TopPositionModel?) {
                if (result != null)
                    iView?.onGetFundBondTopPositionDataResult(requestType, true, result, null)
                else {
                    // The null error marks an empty reply, apart from the StatusError case in
                    // onResponseError.
                    iView?.onGetFundBondTopPositionDataResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                iView?.onGetFundBondTopPositionDataResult(requestType, false, null, error)
            }
        })
    }

    //股票持仓
    fun fetchTopStockPosition(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        // The query is identical to the bond one; only the endpoint and the callback differ.
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getFundTopStockPosition, params, compositeDisposable, object : RxJsonHttpHandler<TopPositionModel>() {
            override fun onSuccess(result: TopPositionModel?) {
                if (result != null)
                    iView?.onGetFundStockTopPositionDataResult(requestType, true, result, null)
                else {
                    iView?.onGetFundStockTopPositionDataResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                iView?.onGetFundStockTopPositionDataResult(requestType, false, null, error)
            }
        })
    }
}
