/*
 * Sends a like for one AI reply, identified by session and message id, and reports success or
 * failure to the PraiseView. The request is registered with the inherited compositeDisposable.
 */
package ai.chat.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class PraisePresenter(private val view: PraiseView) : BasePresenter<PraisePresenter.PraiseView>() {

    /**
     * The body carries the two ids exactly as passed, so null ids reach the server as null fields.
     */
    fun postPraise(sessionId:String?,msgId:String?) {

        val jsonObj = JSONObject().apply {
            put("sessionId", sessionId)
            put("msgId", msgId)
        }
        RxRequestUtil.post(
            RequestUrls.postAiChatPraise,
            jsonObj.toJSONString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onResponseError(error: StatusError?) {
                    view.onChatPraiseResult(false, error)
                }

                // The response content is typed Any and ignored; only the fact that the call
                // succeeded is forwarded.
                override fun onSuccess(data: Any?) {
                    view.onChatPraiseResult(true)
                }

            })
    }

    interface PraiseView {
        fun onChatPraiseResult(isSuccess: Boolean, statusError: StatusError? = null)
    }
}
