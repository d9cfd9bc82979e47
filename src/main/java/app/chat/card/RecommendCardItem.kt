/*
 * Wraps an optional chat model as a ChatCard whose getModel returns it.
 */
package app.chat.card

import com.valvolin.common.model.AiChatModel

class RecommendCardItem(
    var chatMsg: AiChatModel? = null,
): ChatCard() {
    override fun getModel(): AiChatModel?
        = chatMsg
}
