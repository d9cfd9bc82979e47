/*
 * Requests the dividend yield data for one index and reports it through IndexYieldListener, as a
 * model on success or as a failure with or without a StatusError.
 */
package app.finance.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.IndexDivYieldDataModel
import app.fund.callback.IndexYieldListener

/**
 * 指数股息率
 */
class IndexYieldPresenter(private val presentedView: IndexYieldListener) :
    BasePresenter<IndexYieldListener>() {
    fun loadIndexYield(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        // A null symbol becomes the text "null" through toString.
        params["symbol"] = symbol.toString()
        // Added to compositeDisposable, so disposing that container drops a late answer.
        RxRequestUtil.get(
            RequestUrls.getIndexYieldInfo,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<IndexDivYieldDataModel?>() {
                override fun onSuccess(data: IndexDivYieldDataModel?) {
                    // A null body is reported as failure with a null error, so a null statusError
                    // marks an empty response, not a failed request.
                    if (null != data) {
                        presentedView?.onGetIndexYieldResult(requestType, true, data, null)
                    } else {
                        presentedView?.onGetIndexYieldResult(
                            requestType, false, null, null
                        )
                    }
                }

                public override fun onResponseError(statusError: StatusError?) {
                    // A failed request hands its StatusError to the listener with no model.
                    presentedView?.onGetIndexYieldResult(
                        requestType, false, null, statusError
                    )
                }
            }
        )
    }
}
