/*
 * Fetches diagnosis data for one symbol with a single GET and passes the result to an optional
 * DiagnosisResultCallback. loadDiagnosis builds the query. The anonymous handler then forwards
 * either the parsed model or the StatusError, tagged with the caller's requestType.
 */
package app.finance.presenter

import com.valvolin.common.model.DiagnosisModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class DiagnosisPresenter(private var callback: DiagnosisResultCallback?) :
    BasePresenter<DiagnosisPresenter.DiagnosisResultCallback>() {

    fun loadDiagnosis(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        // Kotlin's toString on a null String yields the text "null", so a missing symbol is still
        // sent as a query value.
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getDiagnosisInfo,
            params, compositeDisposable,
            object : RxJsonHttpHandler<DiagnosisModel>() {
                override fun onSuccess(model: DiagnosisModel?) {
                    // When callback is null, both outcomes are dropped without notice.
                    callback?.let {
                        it.onDiagnosisResult(requestType, true, model)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    callback?.let {
                        it.onDiagnosisResult(requestType, false, null, statusError)
                    }
                }
            })
    }

    /**
     * On success the presenter passes a model and no error; on failure it passes a null model and
     * the error, so implementers check isSuccess first.
     */
    interface DiagnosisResultCallback {
        fun onDiagnosisResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            model: DiagnosisModel? = null,
            statusError: StatusError? = null
        )
    }
}
