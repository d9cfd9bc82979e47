/*
 * Holds the sent chat and the nullable AI reply for the first card.
 */
package app.chat.card

import com.valvolin.common.model.AiChatModel

class FirstCardItem(
    var sendChat: AiChatModel,
    var aiChat: AiChatModel?
)
