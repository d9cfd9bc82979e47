/*
 * Fetches the message conversation category list and reports it to a view. loadMessageConversation
 * sends a GET with no parameters and ties the request to the presenter's compositeDisposable. The
 * handler turns each reply into one onGetMessageConversationResult call that echoes the caller's
 * requestType. Every call on the constructor's view is null-safe, so a presenter built without a
 * view still sends the request but reports nothing.
 */
package app.message.presenter

import app.message.conversation.view.MessageConversationView
import app.util.BusinessUtils
import com.valvolin.common.model.XbMessageConversationInfoDataList
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class MessageConversationPresenter(private var conversationView: MessageConversationView?=null) :
    BasePresenter<MessageConversationView>() {

    /**
     * 获取消息会话列表
     */
    fun loadMessageConversation(requestType: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getMessageConversation,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<XbMessageConversationInfoDataList>() {
                override fun onSuccess(data: XbMessageConversationInfoDataList?) {
                    // A missing body or a null msgCategoryList counts as failure with no status
                    // error; an empty list still counts as success.
                    if (data?.msgCategoryList != null) {
                        conversationView?.onGetMessageConversationResult(requestType,
                            true, data.msgCategoryList, null)
                    } else {
                        conversationView?.onGetMessageConversationResult(requestType = requestType,false, null, null)
                    }
                }

                // Errors go to BusinessUtils.showError first, then the view gets failure plus the
                // same error.
                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    conversationView?.onGetMessageConversationResult(requestType, false, null, statusError)
                }
            }
        )
    }
}
