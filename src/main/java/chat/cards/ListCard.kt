/*
 * Pairs an optional chat message with an optional ChatNode; getModel returns the message, which
 * may be null.
 */
package chat.cards

import app.chat.card.ChatCard
import com.valvolin.common.model.AiChatModel
import com.valvolin.common.model.ChatNode

class ListCard(
    val chatMsg: AiChatModel? = null,
    val chatNode: ChatNode? = null,
): ChatCard() {

    override fun getModel(): AiChatModel? {
        return chatMsg
    }

}
