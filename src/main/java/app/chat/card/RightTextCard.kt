/*
 * Card for sent text whose model is the mutable chatMsg property.
 */
package app.chat.card

import com.valvolin.common.model.AiChatModel

/**
 * 右侧卡片，文本
 */
class RightTextCard(
    var chatMsg: AiChatModel? = null,
) : ChatCard() {

    override fun getModel(): AiChatModel? {
        return chatMsg
    }
}
