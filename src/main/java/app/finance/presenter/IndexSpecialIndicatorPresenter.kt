/*
 * Requests the special indicator data for one index and reports it through
 * IndexSpecialIndicatorListener, either as a model, as a failure with no error for an empty body,
 * or as a failure carrying a StatusError.
 */
package app.finance.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.IndexSpecialIndicatorDataModel
import app.fund.callback.IndexSpecialIndicatorListener

/**
 * 指数特殊指标
 */
class IndexSpecialIndicatorPresenter(
    private val presentedView: IndexSpecialIndicatorListener,
) :
    BasePresenter<IndexSpecialIndicatorListener>() {
    /**
     * symbol is the only parameter, and a null symbol goes out as the text "null".
     */
    fun loadIndexSpecialIndicator(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params["symbol"] = symbol.toString()

        RxRequestUtil.get(
            RequestUrls.getIndexSpecialIndicator,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<IndexSpecialIndicatorDataModel?>() {
                public override fun onSuccess(data: IndexSpecialIndicatorDataModel?) {
                    // Only a non-null body counts as success; an empty body is reported as failure
                    // with a null error, unlike a request failure, which carries its StatusError.
                    if (null != data) {
                        presentedView?.onGetIndexSpecialIndicatorResult(requestType, true, data, null)
                    } else {
                        presentedView?.onGetIndexSpecialIndicatorResult(requestType, false, null, null)
                    }
                }

                public override fun onResponseError(statusError: StatusError?) {
                    // The error reaches the listener with no model.
                    presentedView?.onGetIndexSpecialIndicatorResult(requestType, false, null, statusError)
                }
            }
        )

    }
}
