/*
 * Sends a dislike for one AI reply, identified by session and message id, and reports only success
 * or failure to the HateView. The request is registered with the inherited compositeDisposable.
 */
package ai.chat.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class HatePresenter (private val view: HateView) :BasePresenter<HatePresenter.HateView>(){

    fun postHate(sessionId:String?,msgId:String?) {

        // Both ids are put as given, so a null id goes to the server as a null field.
        val jsonObj = JSONObject().apply {
            put("sessionId", sessionId)
            put("msgId", msgId)
        }
        RxRequestUtil.post(
            RequestUrls.postAiChatHate,
            jsonObj.toJSONString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                // The response body is typed Any and discarded; the view receives just a flag and,
                // on failure, the StatusError.
                override fun onResponseError(error: StatusError?) {
                    view.onChatHateResult(false, error)
                }

                override fun onSuccess(data: Any?) {
                    view.onChatHateResult(true)
                }

            })
    }

    interface HateView {
        fun onChatHateResult(isSuccess: Boolean, statusError: StatusError? = null)
    }
}
