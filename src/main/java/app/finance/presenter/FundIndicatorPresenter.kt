/*
 * Fetches the indicator data for one fund symbol with a GET request tied to the presenter's
 * compositeDisposable, and reports it, along with the caller's requestType, to the listener given
 * in the constructor.
 */
package app.finance.presenter

import app.fund.callback.FundIndicatorListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundIndicator

class FundIndicatorPresenter(val view: FundIndicatorListener?): BasePresenter<FundIndicatorListener>() {

    fun loadFundIndicator(requestType : HttpRequestType? , symbol: String?) {
        val params: MutableMap<String, String> = HashMap()
        // A null symbol becomes the text "null" in the query parameters.
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getFundIndicator , params , compositeDisposable, object :
            RxJsonHttpHandler<FundIndicator>() {

            override fun onSuccess(model: FundIndicator?) {
                // An empty successful body is reported as failure without a StatusError, so a
                // failure with a null error means the server answered with no body.
                model?.let {
                    view?.onGetFundIndicatorDataResult(requestType , true , it)
                }?:run{
                    view?.onGetFundIndicatorDataResult(requestType , false , null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onGetFundIndicatorDataResult(requestType , false , null , statusError)
            }

        })
    }
}
