/*
 * Tells the server that a message in a session has been read and reports the outcome to a
 * ChatReadView. The response body is typed as Any and ignored, so the view only learns success or
 * failure.
 */
package ai.chat.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

/**
 * 描述：消息已读
 */
class ChatReadPresenter(private val view: ChatReadView) : BasePresenter<ChatReadPresenter.ChatReadView>() {

    /**
     * 消息已读
     * @param sessionId 会话id
     * @param msgId 消息id，消息
     */
    fun markMessageRead(sessionId: String?, msgId: String?) {
        // Both ids are put exactly as given, including null.
        val jsonObj = JSONObject().apply {
            put("sessionId", sessionId)
            put("msgId", msgId)
        }
        RxRequestUtil.post(RequestUrls.postAiChatMsgRead, jsonObj.toJSONString(), compositeDisposable, object :
            RxJsonHttpHandler<Any>() {

            override fun onSuccess(data: Any?) {
                view.onChatReadResult(true)
            }

            // Nothing is shown to the user here. The StatusError goes only to the view, so any
            // feedback is left to onChatReadResult.
            override fun onResponseError(statusError: StatusError?) {
                view.onChatReadResult(false, statusError)
            }
        })
    }

    interface ChatReadView {

        /**
         * 消息已读回调
         * @param isSuccess 请求是否成功
         * @param statusError 错误描述
         */
        fun onChatReadResult(isSuccess: Boolean, statusError: StatusError? = null)
    }
}
