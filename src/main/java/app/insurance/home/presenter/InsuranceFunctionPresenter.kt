/*
 * Fetches the insurance function grid with one GET request and turns the response into one
 * callback on the listener given at construction. The request is handed this presenter's
 * compositeDisposable. Success and error both report back with the same request type the load was
 * started with.
 */
package app.insurance.home.presenter

import com.valvolin.common.model.XbGridFunctionListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.insurance.home.listener.InsuranceFunctionListener

/**
 * Loads the insurance function grid and reports the result to the listener.
 */
class InsuranceFunctionPresenter : BasePresenter<InsuranceFunctionListener> {
    /**
     * Held apart from any view BasePresenter keeps; results go only to this field, and while it is
     * null they are dropped.
     */
    private var listener: InsuranceFunctionListener? = null

    constructor(viewListener: InsuranceFunctionListener? = null) {
        listener = viewListener
    }

    fun loadInsuranceFunctions(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isMore: Boolean = false
    ) {
        // The only query parameter is isMore, sent as the text "true" or "false".
        val params = HashMap<String, String>()
        params["isMore"] = isMore.toString()
        RxRequestUtil.get(
            RequestUrls.getInsuranceFunctionData,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<XbGridFunctionListDataModel>() {
                override fun onSuccess(model: XbGridFunctionListDataModel?) {
                    // A response whose model or items list is null counts as a failure with
                    // neither a model nor a status error, so an empty body gives isSuccess=false
                    // and two nulls.
                    if (model?.items == null) {
                        listener?.onGetInsuranceFunctionResult(
                            requestType = requestType,
                            isSuccess = false
                        )
                    } else {
                        listener?.onGetInsuranceFunctionResult(
                            requestType = requestType,
                            isSuccess = true,
                            insuranceFunctionListDataModel = model
                        )
                    }
                }

                // Network or server failures pass the status error through, and the model stays at
                // its null default.
                override fun onResponseError(statusError: StatusError?) {
                    listener?.onGetInsuranceFunctionResult(
                        requestType,
                        false,
                        statusError = statusError
                    )
                }
            }
        )
    }
}
