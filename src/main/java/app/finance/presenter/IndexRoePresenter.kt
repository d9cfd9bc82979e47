/*
 * Requests the return-on-equity data for one index and reports it through IndexRoeListener as a
 * model, an empty failure or a StatusError.
 */
package app.finance.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.IndexRoeDataModel
import app.fund.callback.IndexRoeListener

/**
 * 净资产收益率(ROE)
 */
class IndexRoePresenter(private val presentedView: IndexRoeListener) :
    BasePresenter<IndexRoeListener>() {

    fun loadIndexRoe(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params["symbol"] = symbol.toString()

        // The request is tied to compositeDisposable, so disposing that container drops a late
        // answer.
        RxRequestUtil.get(
            RequestUrls.getIndexRoe,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<IndexRoeDataModel?>() {
                public override fun onSuccess(data: IndexRoeDataModel?) {
                    // A null body is reported as failure with a null error, which lets the
                    // listener tell an empty response from a failed request by whether statusError
                    // is set.
                    if (null != data) {
                        presentedView?.onGetIndexROEResult(requestType, true, data, null)
                    } else {
                        presentedView?.onGetIndexROEResult(requestType, false, null, null)
                    }
                }

                public override fun onResponseError(statusError: StatusError?) {
                    // A failed request passes its StatusError with no model.
                    presentedView?.onGetIndexROEResult(requestType, false, null, statusError)
                }
            }
        )
    }
}
