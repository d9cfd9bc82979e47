/*
 * Declares the callbacks a chat screen receives for VIP opening, scene taps and sending text.
 */
package ai.chat.markdown

import com.valvolin.common.model.AiChatSceneModel

interface ChatEventListener {

    fun onVipOpenClick()

    fun onSceneClick(sceneModel: AiChatSceneModel?)

    fun sendTextMessage(sendText: String?, isClearInput: Boolean = true, fromType: Int = 0)
}
