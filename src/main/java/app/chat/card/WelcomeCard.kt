/*
 * Card that wraps an optional chat model and a welcome flag that is fixed at construction and read
 * through isWelcomeMsg.
 */
package app.chat.card

import com.valvolin.common.model.AiChatModel

/**
 * 卡片：文字卡片
 */
class WelcomeCard(
    var chatMsg: AiChatModel? = null,
    private var isWelcomeMsg: Boolean = false,
) : ChatCard() {

    open override fun getModel() : AiChatModel? {
        return chatMsg;
    }

    fun isWelcomeMsg(): Boolean {
        return isWelcomeMsg
    }
}
