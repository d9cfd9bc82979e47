/*
 * Callback a view implements to receive a conversation list request's outcome; requestType
 * defaults to LIST_INIT and the list and error default to null.
 */
package app.message.conversation.view

import com.valvolin.common.model.XbMessageConversationInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface MessageConversationView {
    fun onGetMessageConversationResult(
        requestType: HttpRequestType?=HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        conversationList: List<XbMessageConversationInfo>?=null,
        statusError: StatusError?=null,
    )
}
