/*
 * Loads one page of messages for a conversation category and reports it to a view.
 * fetchMessageList checks the conversation, builds a JSON body from its category id and type plus
 * paging values, and POSTs it under the presenter's compositeDisposable. The handler maps the
 * reply to a single onGetMessageListResult call, and all view calls are null-safe.
 */
package app.message.presenter

import app.message.conversation.view.MessageListView
import app.util.BusinessUtils
import com.google.gson.JsonObject
import com.valvolin.common.model.XbMessageConversationInfo
import com.valvolin.common.model.XbMessageInfoDataList
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class MessageListPresenter(private var messageListView: MessageListView?=null) :
    BasePresenter<MessageListView>() {

    /**
     * 获取某个消息分类下的消息列表
     */
    fun fetchMessageList(requestType: HttpRequestType?=HttpRequestType.LIST_INIT,messageConversationInfo:XbMessageConversationInfo?=null,
                         offsetId:Long=0,size:Int=0) {
        // A null conversation ends the call before any request and reports failure; the
        // conversation passed back is that same null.
        val requestXbMessageConversationInfo = messageConversationInfo?:kotlin.run {
            messageListView?.onGetMessageListResult(requestType, false, messageConversationInfo)
            return@fetchMessageList
        }

        // offsetId is added only when positive, so the default 0 omits it, while size is always
        // sent, even 0. Example: offsetId 0 and size 20 send msgCategoryId, msgCategoryType and
        // size 20; offsetId 57 also adds offsetId 57.
        val content = JsonObject().apply {
            val msgCategoryId = requestXbMessageConversationInfo.msgCategoryId
            addProperty("msgCategoryId", msgCategoryId)
            val msgCategoryType = requestXbMessageConversationInfo.msgCategoryType
            addProperty("msgCategoryType", msgCategoryType)
            if(offsetId>0){
                addProperty("offsetId", offsetId)
            }
            addProperty("size", size)
        }
        RxRequestUtil.post(
            RequestUrls.postGetMessageList,
            content.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<XbMessageInfoDataList>() {
                override fun onSuccess(data: XbMessageInfoDataList?) {
                    if (data?.items != null) {
                        messageListView?.onGetMessageListResult(requestType,
                            true, requestXbMessageConversationInfo, data.items, null)
                    } else {
                        // Null items report failure with a null conversation and no error, whereas
                        // the error path below keeps the conversation.
                        messageListView?.onGetMessageListResult(requestType = requestType,false, null,null, null)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    messageListView?.onGetMessageListResult(requestType, false, requestXbMessageConversationInfo, null, statusError)
                }
            }
        )
    }

}
