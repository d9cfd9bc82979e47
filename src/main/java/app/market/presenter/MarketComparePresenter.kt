/*
 * Requests market compare data from the getBigSmallCompare endpoint with no query parameters and
 * forwards it to the MarketCompareCallback. A response with a body passes the model on. A null
 * body or a response error reports failure, and the error path also shows the error through
 * BusinessUtils and hands over the StatusError.
 */
package app.market.presenter

import app.market.callback.MarketCompareCallback
import app.util.BusinessUtils
import com.valvolin.common.model.MarketCompareDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class MarketComparePresenter(private val view: MarketCompareCallback?) : BasePresenter<MarketCompareCallback>() {

    /**
     * Callers may omit requestType; LIST_INIT is then echoed back to the view unchanged.
     */
    fun loadMarketCompare(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        val map = HashMap<String,String>()
        RxRequestUtil.get(RequestUrls.getBigSmallCompare,map,compositeDisposable,object : RxJsonHttpHandler<MarketCompareDataModel>() {
            override fun onSuccess(model: MarketCompareDataModel?) {
                if (model!=null) {
                    view?.onGetMarketCompareInfoResult(requestType, true, model)
                }else {
                    view?.onGetMarketCompareInfoResult(requestType, false)
                }
            }
            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                view?.onGetMarketCompareInfoResult(requestType, false,null, statusError)
            }
        })
    }
}
