/*
 * Fetches a fund's base information for one symbol and reports it to an optional
 * FundBaseInfoListener, which defaults to null. loadFundBaseInfo sends one GET bound to
 * compositeDisposable, and the handler maps a body, an empty body or an error onto
 * onGetFundBaseInfoDataResult together with the caller's request type.
 */
package app.finance.presenter

import app.fund.callback.FundBaseInfoListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundBaseInfo

class FundBaseInfoPresenter(private val view: FundBaseInfoListener? = null) :
    BasePresenter<FundBaseInfoListener>() {

    fun loadFundBaseInfo(httpRequestType: HttpRequestType?, symbol: String?) {
        val hashMap = hashMapOf<String, String>()
        // A null symbol becomes the text "null" through Kotlin's nullable toString, not a missing
        // key.
        hashMap["symbol"] = symbol.toString()
        RxRequestUtil.get(
            url = RequestUrls.getFundBaseInfo,
            params = hashMap,
            compositeDisposable = compositeDisposable,
            callback = object : RxJsonHttpHandler<FundBaseInfo?>() {
                // Success with a body reports true and the FundBaseInfo; success with a null body
                // reports false with no StatusError. When no view was given, both paths do
                // nothing.
                override fun onSuccess(result: FundBaseInfo?) {
                    result?.let {
                        view?.let {
                            view.onGetFundBaseInfoDataResult(
                                httpRequestType,
                                true,
                                result
                            )
                        }
                    } ?: kotlin.run {
                        view?.let {
                            view.onGetFundBaseInfoDataResult(
                                httpRequestType,
                                false,
                                null
                            )
                        }
                    }
                }

                // Only this path fills statusError, so a listener sees a non-null error only for
                // failed requests and not for empty bodies.
                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetFundBaseInfoDataResult(
                        requestType = httpRequestType,
                        isSuccess = false,
                        fundBaseInfo = null,
                        statusError = statusError
                    )
                }
            }
        )
    }
}
