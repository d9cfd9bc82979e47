package ai.chat.im

import com.valvolin.common.model.AiChatStreamModel

/**
 * Callback through which AiChatImHelper delivers each decoded AI stream reply.
 */
interface AiChatStreamListener{
    fun onIMAiChatStreamReceiver(streamModel:AiChatStreamModel)
}
