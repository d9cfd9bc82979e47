/*
 * Declares getters for a primary and a secondary service model, each typed as nullable.
 */
package app.chat.card

import com.valvolin.common.model.AiChatConfigServiceModel

class ServiceConfigCard {


    fun getPrimaryService(): AiChatConfigServiceModel? {
        throw NullPointerException()
    }

    fun getSecondaryService(): AiChatConfigServiceModel? {
        throw NullPointerException()
    }
}
