/*
 * Resends an earlier chat message to the server and returns the new AI answer to the ResendView.
 * Unlike the other chat presenters, it also shows the error itself before notifying the view, and
 * it passes isAiChat = true to the request utility.
 */
package ai.chat.presenter

import app.util.BusinessUtils
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.AiChatModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class ResendPresenter(private val view: ResendView) :BasePresenter<ResendPresenter.ResendView>(){
    /**
     * reSendAnswerCardPosition is not sent. It is carried through to the callback so the view
     * knows which answer card to update. The view's default of -1 applies only when callers omit
     * it.
     */
    fun resend(sessionId:String?,sendChat:AiChatModel?,reSendAnswerCardPosition:Int) {

        val jsonObj = JSONObject().apply {
            put("sessionId", sessionId)
            put("msgId", sendChat?.msgId)
            put("role", sendChat?.role)
            // msgId, role and content are read from sendChat with safe calls, so a null sendChat
            // posts only the sessionId with null fields.
            put("content", sendChat?.text?.content)
        }

        RxRequestUtil.post(RequestUrls.postAiChatReSendMsg, jsonObj.toJSONString(), compositeDisposable, object : RxJsonHttpHandler<AiChatModel>() {

            override fun onSuccess(data: AiChatModel?) {
                view.onGetReSendAnswerMessageResult(true, sendChat, data, reSendAnswerCardPosition)
            }

            // BusinessUtils.showError runs before the view is notified, so the view receives the
            // original sendChat and position and must not show the same error again.
            override fun onResponseError(error: StatusError?) {
                BusinessUtils.showError(error)
                view.onGetReSendAnswerMessageResult(false, sendChat, null, reSendAnswerCardPosition, error)
            }
        }, isAiChat = true)
    }

    interface ResendView {
        fun onGetReSendAnswerMessageResult(isSuccess: Boolean, sendChat: AiChatModel? = null, resultChat: AiChatModel? = null, reSendAnswerCardPosition:Int = -1, statusError: StatusError? = null)
    }
}
