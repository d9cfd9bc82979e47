/*
 * Holds a chat session id, a new-session flag and a creation time, passed in a Parcel in a fixed
 * order of string, int and long. isValid checks only the id.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class AiChatSessionModel(
    var sessionId: String? = null,
    var isNewSession: Boolean = false,
    var sessionCreatedAt: Long = 0
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    @JSONField(serialize = false)
    fun isValid(): Boolean {
        // Null, empty or whitespace-only ids such as " " give false.
        return !sessionId.isNullOrBlank()
    }

    @JSONField(serialize = false)
    fun isSessionTimesFull(): Boolean {
        return false
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sessionId)
        // The Boolean is stored as 1 or 0 and read back as != 0.
        out.writeInt(if (isNewSession) 1 else 0)
        out.writeLong(sessionCreatedAt)
    }

    companion object CREATOR : Parcelable.Creator<AiChatSessionModel> {
        /**
         * Arguments are read in write order (string, int, long), matching the constructor order.
         */
        override fun createFromParcel(source: Parcel): AiChatSessionModel =
            AiChatSessionModel(
                source.readString(),
                source.readInt() != 0,
                source.readLong(),
            )

        override fun newArray(size: Int): Array<AiChatSessionModel?> =
            arrayOfNulls(size)
    }
}
