/*
 * Second card subclass of the same shape, passing its message model to the base.
 */
package app.message.card.info

import com.valvolin.common.model.XbMessageInfo

class MessageInfoCardExtended(
    messageInfo: XbMessageInfo?=null,
) : MessageInfoCard(messageInfo)
