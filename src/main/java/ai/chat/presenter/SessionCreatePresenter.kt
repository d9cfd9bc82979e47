/*
 * Creates a chat session for a chosen role and reports it to a SessionCreateView. createSession
 * posts the role taken from the model plus a refresh flag. The model and the requestType stay on
 * the client and are passed back in the callback next to the session from the server. This lets
 * the view know which role the session belongs to and which load triggered it. Failures are not
 * shown to the user here; the StatusError goes only to the view.
 */
package ai.chat.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.AiChatConfigRoleModel
import com.valvolin.common.model.AiChatSessionModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 描述：创建会话
 */
class SessionCreatePresenter(private val view: SessionCreateView) : BasePresenter<SessionCreatePresenter.SessionCreateView>() {

    /**
     * 创建会话
     * @param model 角色对象
     * @param refresh 是否刷新会话
     */
    fun createSession(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, model: AiChatConfigRoleModel? = null, refresh: Boolean = false) {
        // With the default null model, role is put as null; refresh defaults to false.
        val jsonObj = JSONObject().apply {
            put("role", model?.role)
            put("refresh", refresh)
        }
        RxRequestUtil.post(RequestUrls.postAiChatSessionCreate, jsonObj.toJSONString(), compositeDisposable, object :
            RxJsonHttpHandler<AiChatSessionModel>() {

            override fun onSuccess(session: AiChatSessionModel?) {
                // session is nullable even on success, so isSuccess alone does not guarantee a
                // session.
                view.onSessionCreateResult(requestType, true, session, model)
            }

            override fun onResponseError(statusError: StatusError?) {
                view.onSessionCreateResult(requestType, false, null, model, statusError)
            }
        })
    }

    /**
     * role in the callback is the same model given to createSession, not one read from the
     * response.
     */
    interface SessionCreateView {

        /**
         * 创建会话回调
         * @param isSuccess 请求是否成功
         * @param session 创建的会话
         * @param statusError 错误描述
         */
        fun onSessionCreateResult(requestType: HttpRequestType?, isSuccess: Boolean, session: AiChatSessionModel? = null, role: AiChatConfigRoleModel? = null, statusError: StatusError? = null)
    }
}
