/*
 * Posts the phone number with ticket and randstr as a JSON string to the getCode endpoint and
 * reports the outcome to the view as a flag. The StatusError is passed only when the request
 * fails.
 */
package app.login.presenter

import com.google.gson.JsonObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import login.callback.GetCodeCallback

/**
 * The view may be null, and then the results are dropped.
 */
class GetCodePresenter(private val view: GetCodeCallback?) : BasePresenter<GetCodeCallback>() {

    fun requestVerificationCode(textPhone: String, ticket: String?, randstr: String?) {
        // Gson's addProperty stores a null ticket or randstr as JsonNull and still keeps the key.
        val jsonObject = JsonObject().apply {
            addProperty("phone", textPhone)
            addProperty("ticket", ticket)
            addProperty("randstr", randstr)
        }
        RxRequestUtil.post(RequestUrls.getCode, jsonObject.toString(),
            compositeDisposable, object : RxJsonHttpHandler<Any>() {
                // The response body is ignored, so any non-error response counts as success.
                override fun onSuccess(data: Any?) {
                    view?.getCodeResult(true)
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.getCodeResult(false, statusError)
                }
            })
    }
}
