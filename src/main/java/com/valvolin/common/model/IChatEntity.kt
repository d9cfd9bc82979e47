/*
 * Describes a chat message by its type code, sender and text. The companion lists integer type
 * codes 0 to 5 that msgType can be compared against.
 */
package com.valvolin.common.model

interface IChatEntity {

	companion object{
		const val CHAT_TYPE_MSG_TEXT =0            // 文本消息
		const val CHAT_TYPE_MSG_JOIN =1            // 加入
		const val CHAT_TYPE_MSG_PAY_SUCC =2        // 支付成功
		const val CHAT_TYPE_MSG_HELPER =3        // 小助手
		const val CHAT_TYPE_MSG_SHARE =4        // 分享
		const val CHAT_TYPE_MSG_LIVE_PLAYBACK_CLIP =5
	}

	val msgType: Int
	val senderUserId: String?
	val senderUserNickname: String?
	val isSenderVip: Boolean
	val msgTextString: String?
}
