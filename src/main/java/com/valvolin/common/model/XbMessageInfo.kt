package com.valvolin.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One message of the message centre: what the message cards show (sender, receiver, time, title,
 * text, the referenced content) and where a tap leads (redirectUrl).
 */
@Parcelize
data class XbMessageInfo(
    var msgId: Long = 0,
    var title: String? = null,
    var subTitle: String? = null,
    var recvTimeMs: Long = 0,
    var redirectTitle: String? = null,
    var redirectUrl: String? = null,
    var sendUser: XbUser? = null,
    var recvUser: XbUser? = null,
    var refImgUrl: String? = null,
    var refContentText: String? = null,
    /** Id of the question the referenced content is; 0 when it is not a question. */
    var refQuestionId: Long = 0,
) : Parcelable {
    val isQuestionType: Boolean
        get() = refQuestionId > 0

    /** A message with no sending user (a system message): shown as a chat bubble, not a notice card. */
    val isImStyleType: Boolean
        get() = sendUser == null
}

/** A page of messages of one conversation. */
data class XbMessageInfoDataList(var items: List<XbMessageInfo>? = null)
