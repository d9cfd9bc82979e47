/*
 * Callback a view implements to receive a message list result, with the requested conversation
 * echoed back beside the messages or the error.
 */
package app.message.conversation.view

import com.valvolin.common.model.XbMessageConversationInfo
import com.valvolin.common.model.XbMessageInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface MessageListView {
    fun onGetMessageListResult(
        requestType: HttpRequestType?=HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        requestXbMessageConversationInfo:XbMessageConversationInfo?=null,
        messageList: List<XbMessageInfo>?=null,
        statusError: StatusError?=null,
    )
}
