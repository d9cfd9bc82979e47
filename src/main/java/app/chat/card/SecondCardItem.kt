/*
 * Holds the sent chat and the nullable AI reply for the second card.
 */
package app.chat.card

import com.valvolin.common.model.AiChatModel

class SecondCardItem(
    var sendChat: AiChatModel,
    var aiChat: AiChatModel?
)
