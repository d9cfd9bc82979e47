/*
 * Open base card holding a mutable, nullable message model that subclasses share.
 */
package app.message.card.info

import com.valvolin.common.model.XbMessageInfo

open class MessageInfoCard(
    var messageInfo: XbMessageInfo?=null,
)
