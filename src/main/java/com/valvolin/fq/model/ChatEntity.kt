/*
 * Holds one chat message (sender profile, text, message type and sender VIP flag) and exposes it
 * through the IChatEntity properties, turning a missing sender id or nickname into an empty
 * string. It travels between Android components as a Parcelable: writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, with a 0/1 presence marker
 * before the nullable sender and VIP flag. timMessage is declared outside the constructor, so it
 * is neither parcelled nor part of equals/hashCode.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.tencent.imsdk.v2.V2TIMMessage
import com.valvolin.common.model.IChatEntity
import com.valvolin.common.user_export.XbUserManager

data class ChatEntity(
    var sender: IMUserProfile? = null,
    var msgText: String? = null,
    var chatType: Int = 0,
    var isChatSenderVip: Boolean? = false
) : Parcelable, IChatEntity {

    var timMessage: V2TIMMessage? = null

    override val msgTextString: String? get() {
        return msgText
    }

    override val msgType: Int get() {
        return chatType
    }

    override val senderUserId: String? get() {
        // A blank id and a missing sender both yield "", so callers never get null or the text
        // "null".
        return if (sender?.userId.isNullOrBlank()) { //"" 防止打印一个null
            ""
        } else {
            sender?.userId.toString()
        }
    }

    override val senderUserNickname: String? get() {
        return sender?.nicknameDisplay() ?: ""
    }

    @JSONField(serialize = false)
    fun isSelfSender(): Boolean {
        return if (sender?.userId == XbUserManager.getUserIdString()) {
            true
        } else {
            false
        }
    }

    override val isSenderVip: Boolean get() {
        return isChatSenderVip ?: false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (sender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sender?.writeToParcel(parcel, flags)
        }
        parcel.writeString(msgText)
        parcel.writeInt(chatType)
        // A null flag is written as a single 0; a non-null one as 1 followed by the value, e.g.
        // false becomes 1, 0.
        if (isChatSenderVip == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isChatSenderVip == true) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatEntity> {
        override fun createFromParcel(parcel: Parcel): ChatEntity {
            // Each nullable field first reads its presence marker, then its value, in exactly the
            // write order.
            return ChatEntity(
                sender = if (parcel.readInt() == 0) null else IMUserProfile.CREATOR.createFromParcel(parcel),
                msgText = parcel.readString(),
                chatType = parcel.readInt(),
                isChatSenderVip = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ChatEntity?> {
            return arrayOfNulls(size)
        }
    }
}
