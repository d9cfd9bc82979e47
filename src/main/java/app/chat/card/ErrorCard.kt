/*
 * Chat card for an error, holding a message model and the error and button texts.
 */
package app.chat.card

import com.valvolin.common.model.AiChatErrorType
import com.valvolin.common.model.AiChatModel

/**
 * errorType is only a constructor parameter, so its value is not stored.
 */
class ErrorCard(
    var chatMsg: AiChatModel? = null,
    var errorText: String? = null,
    var errorButtonText: String? = null,
    errorType: AiChatErrorType = AiChatErrorType.ERROR_TYPE_UNKNOWN
) : ChatCard() {

    override fun getModel(): AiChatModel?
        = chatMsg
}
