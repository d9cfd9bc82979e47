/*
 * Holds one default question model, its num and an isLast flag.
 */
package app.chat.card

import com.valvolin.common.model.AiChatConfigDefaultQuestionModel

class DefaultQuestionCard(
    var chatHotQuestion: AiChatConfigDefaultQuestionModel? = null, var num: Int = 0,
    var isLast: Boolean = false
)
