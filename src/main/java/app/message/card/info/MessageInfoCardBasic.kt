/*
 * Card subclass that adds nothing and passes its message model to the base.
 */
package app.message.card.info

import com.valvolin.common.model.XbMessageInfo

class MessageInfoCardBasic(
    messageInfo: XbMessageInfo?=null,
) : MessageInfoCard(messageInfo)
