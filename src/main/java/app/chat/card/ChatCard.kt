/*
 * Base type for chat cards, each exposing an optional AiChatModel.
 */
package app.chat.card

import com.valvolin.common.model.AiChatModel

/**
 * 卡片数据接口
 */
abstract class ChatCard {

    abstract fun getModel() : AiChatModel?
}
