/*
 * Loads Hsgt top-10 data, optionally for one date, and reports it to the MarketHsgtCallback given
 * at construction. A non-null model is passed on as success, while a null model or a response
 * error becomes a failed result. Only the error path shows the error and carries a StatusError.
 */
package app.market.presenter

import app.market.callback.MarketHsgtCallback
import app.util.BusinessUtils
import com.valvolin.common.model.MarketHsgtDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class MarketHsgtPresenter(private val view: MarketHsgtCallback?) : BasePresenter<MarketHsgtCallback>() {

    fun loadHsgtTop10(date: String? = null, requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        val map = HashMap<String,String>()
        // The date parameter is added only when given, so a null date sends the request with no
        // parameters at all; the string is passed through unchecked.
        date?.let { map.put("date",it) }
        RxRequestUtil.get(RequestUrls.getHsgtTop10,map,compositeDisposable,object : RxJsonHttpHandler<MarketHsgtDataModel>() {
            override fun onSuccess(model: MarketHsgtDataModel?) {
                if (model!=null) {
                    view?.onGetMarketHsgtInfoResult(requestType, true, model)
                }else {
                    view?.onGetMarketHsgtInfoResult(requestType, false)
                }
            }
            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                view?.onGetMarketHsgtInfoResult(requestType, false,null, statusError)
            }
        })
    }
}
