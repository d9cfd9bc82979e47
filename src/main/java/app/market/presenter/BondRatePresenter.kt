/*
 * Fetches bond rate page data with a GET that has no parameters and hands the outcome to the
 * BondRateCallback given at construction. The request is registered with the inherited
 * compositeDisposable, and the handler maps three outcomes onto one callback method.
 */
package app.market.presenter

import app.market.callback.BondRateCallback
import app.util.BusinessUtils
import com.valvolin.common.model.BoundRatePageData
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class BondRatePresenter<T>(private val view: BondRateCallback?) : BasePresenter<BondRateCallback>() {

    /**
     * requestType plays no part in the request itself; it is only passed back so the view can tell
     * which load produced the result.
     */
    fun loadBondRate(requestType: HttpRequestType?) {
        val map = HashMap<String,String>()
        RxRequestUtil.get(RequestUrls.getMarketBondRate,map,compositeDisposable,object : RxJsonHttpHandler<BoundRatePageData>() {
            override fun onSuccess(model: BoundRatePageData?) {
                // A successful response with no body still counts as a failure, and is reported
                // without a StatusError.
                if (model!=null) {
                    view?.onGetBondRateResult(requestType, true, model)
                }else {
                    view?.onGetBondRateResult(requestType, false)
                }
            }
            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                view?.onGetBondRateResult(requestType, false,null, statusError)
            }
        })
    }
}
