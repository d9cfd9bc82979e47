/*
 * Requests performance indicators for a fund manager by person code and reports them through the
 * FundIndicatorView callback. FundManagerAnalysisPresenter is one such view, and it keeps only the
 * first answer after each reset.
 */
package app.finance.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundIndicator

/**
 * 基金绩效指标主持人类
 */
class FundManagerIndicatorPresenter(private val iView:FundIndicatorView):BasePresenter<FundManagerIndicatorPresenter.FundIndicatorView>() {
    interface FundIndicatorView{
        fun onGetFundManagerIndicatorClient(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, indicator: FundIndicator? = null, statusError: StatusError? = null)
    }

    fun loadFundIndicator(requestType: HttpRequestType?,
                          personCode:String?){
        val param=HashMap<String,String>().apply{
            // A null personCode is sent as the text "null", since toString on a null String?
            // returns that.
            put("personCode",personCode.toString())
        }
        RxRequestUtil.get(RequestUrls.getFundManagerIndicatorClient, param,
            compositeDisposable, object : RxJsonHttpHandler<FundIndicator>() {

                override fun onResponseError(statusError: StatusError?) {
                    iView.onGetFundManagerIndicatorClient(requestType, false, null, statusError)
                }

                // A null indicator is still reported with isSuccess true, so the receiver cannot
                // tell an empty body from data by the flag alone.
                override fun onSuccess(indicator: FundIndicator?) {
                    iView.onGetFundManagerIndicatorClient(requestType, true, indicator, null)
                }
            })
    }
}
