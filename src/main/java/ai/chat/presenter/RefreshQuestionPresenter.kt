/*
 * Loads a list of suggested questions for a role with a GET request and hands the items to a
 * RefreshQuestionView. requestType and refreshCardPosition are not sent to the server. The handler
 * captures them and echoes them back unchanged in the callback, so the view can tell an initial
 * load from a refresh and knows which card to update. On failure the error is shown through
 * BusinessUtils, and the view still gets the same requestType and position with a null list.
 */
package ai.chat.presenter

import com.valvolin.common.model.AiChatConfigDefaultQuestionModel
import com.valvolin.common.model.AiChatRefreshQuestionListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

import app.util.BusinessUtils

import java.util.HashMap

/**
 * 描述：刷新提问列表
 */
class RefreshQuestionPresenter(private val view: RefreshQuestionView) : BasePresenter<RefreshQuestionPresenter.RefreshQuestionView>() {

    /**
     * 获取提问列表
     * @param requestType 请求类型
     * @param role 角色
     * @param refreshCardPosition 指定刷新位置
     */
    fun loadRefreshQuestions(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, role: String? = null, refreshCardPosition: Int = -1) {
        // The query map holds only the role.
        val map = HashMap<String, String>()
        map["role"] = role.toString()
        RxRequestUtil.get(RequestUrls.getRefreshQuestion, map, compositeDisposable, object :
            RxJsonHttpHandler<AiChatRefreshQuestionListModel>() {

            override fun onSuccess(model: AiChatRefreshQuestionListModel?) {
                // Only the items list is passed on. A null model gives a null list, the same as on
                // failure, so the view must check isSuccess to tell them apart.
                view.onGetRefreshQuestionResult(requestType, true, model?.items, refreshCardPosition)
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                view.onGetRefreshQuestionResult(requestType, false, null, refreshCardPosition, statusError)
            }
        })
    }

    /**
     * When loadRefreshQuestions is called without a position, the view receives the default of -1
     * unchanged.
     */
    interface RefreshQuestionView {

        /**
         * 获取提问列表回调
         * @param isSuccess 请求是否成功
         * @param requestType 请求类型
         * @param list 提问列表
         * @param statusError 错误描述
         */
        fun onGetRefreshQuestionResult(requestType: HttpRequestType?, isSuccess: Boolean, list: List<AiChatConfigDefaultQuestionModel>?, refreshCardPosition: Int, statusError: StatusError? = null)
    }
}
