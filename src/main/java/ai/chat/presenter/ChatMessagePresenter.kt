/*
 * Sends a user's chat text to the server and then asks for the reply, reporting each step to a
 * ChatMessageView. sendTextMessage posts the text, copies the msgId from the response onto the
 * caller's model, notifies the view, and only then calls getAnswer with that same model. As a
 * result, the answer request carries the msgId. Both requests are registered with the inherited
 * compositeDisposable. Both error handlers show the error through BusinessUtils before calling
 * back.
 */
package ai.chat.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.AiChatModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

import app.util.BusinessUtils

/**
 * 描述：消息
 */
class ChatMessagePresenter(private val view: ChatMessageView) : BasePresenter<ChatMessagePresenter.ChatMessageView>() {

    /**
     * 获取消息的回复
     * @param sessionId 会话id
     * @param sendChat 用户发送的消息
     */
    fun getAnswer(sessionId: String?, sendChat: AiChatModel?) {
        // msgId is read from sendChat, so this expects the model after sendTextMessage has filled
        // it in. A null sendChat puts null for msgId, role and content.
        val jsonObj = JSONObject().apply {
            put("sessionId", sessionId)
            put("msgId", sendChat?.msgId)
            put("role", sendChat?.role)
            put("content", sendChat?.text?.content)
        }

        // Only this request goes through the AI chat client. The send request does not.
        RxRequestUtil.post(RequestUrls.postAiChatGetAnswerMsg, jsonObj.toJSONString(), compositeDisposable, object : RxJsonHttpHandler<AiChatModel>() {

            override fun onSuccess(model: AiChatModel?) {
                // The original sendChat is passed with the reply so the view can pair the answer
                // with the message that prompted it.
                view.onGetAnswerMessageResult(true, sendChat, model)
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                view.onGetAnswerMessageResult(false, sendChat, null, statusError)
            }
        }, isAiChat = true)
    }

    /**
     * 发送文本消息
     * @param sessionId 会话id
     * @param model 预览消息数据
     */
    fun sendTextMessage(sessionId: String?, model: AiChatModel?) {
        // Only role and content are sent, because there is no msgId yet; it is read from the
        // response below.
        val jsonObj = JSONObject().apply {
            put("sessionId", sessionId)
            put("role", model?.role)
            put("content", model?.text?.content)
        }

        RxRequestUtil.post(RequestUrls.postAiChatAsyncSendMsg, jsonObj.toJSONString(), compositeDisposable, object : RxJsonHttpHandler<AiChatModel>() {

            override fun onSuccess(result: AiChatModel?) {
                // Changes the caller's model in place, so the instance the view already holds gets
                // the msgId. A null result sets msgId to null.
                model?.msgId = result?.msgId
                view.onSendTextMessageResult(true, model)

                // The answer is requested only after a successful send, so a failed send never
                // asks for a reply.
                getAnswer(sessionId, model)
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                view.onGetAnswerMessageResult(false, model, null, statusError)
            }
        })
    }

    /**
     * The default parameters let success calls leave out the error and failure calls leave out the
     * reply model.
     */
    interface ChatMessageView {

        /**
         * 消息的回复回调
         * @param isSuccess 请求是否成功
         * @param resultChat 获取到的聊天消息
         * @param sendChat 用户发送的内容
         * @param statusError 错误描述
         */
        fun onGetAnswerMessageResult(isSuccess: Boolean, sendChat: AiChatModel? = null, resultChat: AiChatModel? = null, statusError: StatusError? = null)

        /**
         * 文本消息发送回调
         * @param isSuccess 请求是否成功
         * @param sendChat 本地预览消息
         */
        fun onSendTextMessageResult(isSuccess: Boolean, sendChat: AiChatModel? = null, resultChat: AiChatModel? = null, statusError: StatusError? = null)
    }
}
