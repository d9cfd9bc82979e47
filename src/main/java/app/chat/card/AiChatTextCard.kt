/*
 * Chat card that wraps an optional AiChatModel and returns it from getModel.
 */
package app.chat.card

import com.valvolin.common.model.AiChatModel

class AiChatTextCard(var chatMsg: AiChatModel? = null) : ChatCard() {

    override fun getModel(): AiChatModel?
        = chatMsg
}
