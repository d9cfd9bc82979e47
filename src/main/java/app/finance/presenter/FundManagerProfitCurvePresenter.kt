/*
 * Requests a fund manager's profit curve for one person code and period, and passes the reply to a
 * FundManagerProfitCurveView. The view is non-null here, so callbacks are made without safe calls.
 * Every callback echoes the requested period, which lets the receiver tell replies for different
 * periods apart. Unlike the list loaders, this presenter forwards a successful response as success
 * even when its body is null.
 */
package app.finance.presenter

import com.valvolin.common.model.FundManagerProfitCurveModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class FundManagerProfitCurvePresenter(iView: FundManagerProfitCurveView) :
        BasePresenter<FundManagerProfitCurvePresenter.FundManagerProfitCurveView>() {
    /**
     * This is stored from the constructor argument rather than declared as a property, and the
     * base class's generic view is not used here.
     */
    private val view: FundManagerProfitCurveView = iView

    /**
     * 获取基金经理收益曲线
     * @param requestType HttpRequestType?
     * @param personCode String?
     */
    fun loadFundManagerProfitCurve(requestType: HttpRequestType?, personCode: String?,period:String) {
        val params = HashMap<String, String>()
        params.put("personCode", personCode.toString())
        // The period is sent exactly as given; it is already non-null, so toString changes
        // nothing.
        params.put("period", period.toString())
        RxRequestUtil.get(RequestUrls.getFundManagerProfitCurve, params, compositeDisposable
                , object : RxJsonHttpHandler<FundManagerProfitCurveModel>() {
            override fun onSuccess(data: FundManagerProfitCurveModel?) {
                view.onGetFundManagerProfitCurve(requestType, true, data,period)
            }

            override fun onResponseError(error: StatusError?) {
                // The named arguments skip fundManagerProfitCurve, so it takes its default null
                // while the error and period are still delivered.
                view.onGetFundManagerProfitCurve(requestType, false, period = period, statusError = error)
            }
        })

    }

    interface FundManagerProfitCurveView {

        /**
         * The defaults let callers leave out requestType (LIST_INIT), the curve model and the
         * error. Only isSuccess and period must always be given.
         */
        fun onGetFundManagerProfitCurve(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                                        isSuccess: Boolean,
                                        fundManagerProfitCurve: FundManagerProfitCurveModel? = null,
                                        period: String,statusError: StatusError? = null)
    }
}
