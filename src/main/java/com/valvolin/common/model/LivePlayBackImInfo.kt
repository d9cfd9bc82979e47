/*
 * Describes one chat message replayed from a live stream and exposes it through IChatEntity.
 * Identity, hashing and ordering all hinge on userId and msgTime, with newer messages sorting
 * first. isClip is declared outside the constructor, so it is left out of the parcel and out of
 * fastjson output.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

/**
 * 聊天数据
 */
data class LivePlayBackImInfo(
    var liveSn: String? = null,
    var userId: Long = 0,
    var userName: String? = null,
    var userAvatar: String? = null,
    var userType: Int = ChatUserType.UNKNOWN.value,

    var msgText: String? = null,
    var msgTime: Long = 0L,
    var msgTimeOffset: Long = -1

) : Parcelable, IChatEntity, Comparable<LivePlayBackImInfo> {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match, field for field, the argument order read back in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(liveSn)
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeString(userAvatar)
        parcel.writeInt(userType)
        parcel.writeString(msgText)
        parcel.writeLong(msgTime)
        parcel.writeLong(msgTimeOffset)
    }

    override fun equals(other: Any?): Boolean {
        val item = other as? LivePlayBackImInfo ?: return false
        return userId == item.userId && msgTime == item.msgTime
    }

    override val msgType: Int get() {
        // isClip is tested first, so a clip from a share user still yields 5.
        return when {
            isClip -> {
                5
            }
            userType == ChatUserType.SHARE_USER.value -> {
                4
            }
            else -> {
                0
            }
        }
    }

    override val msgTextString: String? get() {
        return msgText
    }

    override val senderUserId: String? get() {
        return "$userId"
    }

    override val senderUserNickname: String? get() {
        return userName
    }

    override val isSenderVip: Boolean get() {
        return false
    }

    @JSONField(serialize = false)
    var isClip = false

    // Later messages sort first
    override fun compareTo(other: LivePlayBackImInfo): Int {
        // Sorts by msgTime, newest first: a message at 100 compared with one at 200 returns 1,
        // placing it after the later one.
        return if (msgTime < other.msgTime) {
            1
        } else if (msgTime > other.msgTime) {
            -1
        } else {
            0
        }
    }

    override fun hashCode(): Int {
        var result = 1
        // Only the high 32 bits of each Long feed the hash, taken from the same two fields that
        // equals compares, so equal messages hash alike; with userId 5 the first step gives 1 + 21
        // + 0 = 22.
        result += (21 * result + (userId ushr 32)).toInt()
        result += (21 * result + (msgTime ushr 32)).toInt()
        return result
    }

    companion object CREATOR : Parcelable.Creator<LivePlayBackImInfo> {
        override fun createFromParcel(parcel: Parcel): LivePlayBackImInfo {
            return LivePlayBackImInfo(
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<LivePlayBackImInfo?> {
            return arrayOfNulls(size)
        }
    }
}
