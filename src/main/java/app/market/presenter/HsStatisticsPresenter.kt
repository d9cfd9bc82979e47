/*
 * Loads Hs amount statistics through RxRequestUtil.get with an empty parameter map and reports the
 * result to the HsStatisticsCallback held in view. The request joins the inherited
 * compositeDisposable, and each handler branch ends in one onGetHsStatisticsInfoResult call
 * carrying the same requestType.
 */
package app.market.presenter

import app.market.callback.HsStatisticsCallback
import app.util.BusinessUtils
import com.valvolin.common.model.MarketHsStatisticsDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class HsStatisticsPresenter(private val view: HsStatisticsCallback?) : BasePresenter<HsStatisticsCallback>() {

    fun loadHsStatistics(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        val map = HashMap<String,String>()
        RxRequestUtil.get(RequestUrls.getMarketHsAmtStat,map,compositeDisposable,object : RxJsonHttpHandler<MarketHsStatisticsDataModel>() {
            override fun onSuccess(model: MarketHsStatisticsDataModel?) {
                // A null model is treated as a failure, but unlike onResponseError it passes no
                // StatusError and shows nothing.
                if (model!=null) {
                    view?.onGetHsStatisticsInfoResult(requestType, true, model)
                }else {
                    view?.onGetHsStatisticsInfoResult(requestType, false)
                }
            }
            override fun onResponseError(statusError: StatusError?) {
                // The error is shown here first, then also passed on to the view.
                BusinessUtils.showError(statusError)
                view?.onGetHsStatisticsInfoResult(requestType, false,null, statusError)
            }
        })
    }
}
