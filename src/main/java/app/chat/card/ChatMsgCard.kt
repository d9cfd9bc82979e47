/*
 * Text card whose model is the mutable chatMsg, null by default.
 */
package app.chat.card

import com.valvolin.common.model.AiChatModel

/**
 * 卡片：文字卡片
 */
open class ChatMsgCard(
    var chatMsg: AiChatModel? = null,
) : ChatCard() {

    open override fun getModel() : AiChatModel? {
        return chatMsg;
    }
}
