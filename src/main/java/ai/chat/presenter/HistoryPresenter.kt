/*
 * Loads AI chat history one page at a time through a POST body of cursor, role and page size, and
 * hands the parsed AiChatHistoryListModel to the HistoryView. The request is registered with the
 * inherited compositeDisposable.
 */
package ai.chat.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.AiChatHistoryListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 分页获取历史消息
 */
class HistoryPresenter(private val view: HistoryView) : BasePresenter<HistoryPresenter.HistoryView>() {

    /**
     * lastMsgId acts as the paging cursor; passing the last id of the previous page asks for the
     * next page of pageSize entries. requestType is not sent and is only echoed back to the view.
     */
    fun fetchHistory(requestType: HttpRequestType?, lastMsgId:String?,role:String?, pageSize:Int) {

        val jsonObj = JSONObject().apply {
            put("lastMsgId", lastMsgId)
            put("role", role)
            put("pageSize", pageSize)
        }

        RxRequestUtil.post(RequestUrls.getAiChatMsgHistory, jsonObj.toJSONString(), compositeDisposable, object : RxJsonHttpHandler<AiChatHistoryListModel>() {

            override fun onSuccess(data: AiChatHistoryListModel?) {
                view.onGetAiChatHistoryResult(requestType, true, data)
            }

            override fun onResponseError(error: StatusError?) {
                view.onGetAiChatHistoryResult(requestType, false, null, error)
            }
        })
    }

    interface HistoryView {
        /**
         * On failure chatHistoryModel is null and statusError carries the error. On success
         * statusError defaults to null.
         */
        fun onGetAiChatHistoryResult(requestType: HttpRequestType?, isSuccess: Boolean, chatHistoryModel: AiChatHistoryListModel?, statusError: StatusError? = null)
    }
}
