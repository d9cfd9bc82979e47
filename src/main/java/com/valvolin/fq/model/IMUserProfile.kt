/*
 * Holds a user's id, nickname and avatar as a Parcelable, with nicknameDisplay choosing the label
 * to show.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class IMUserProfile(
    var userId: String? = null,
    var nickname: String? = null,
    var avatar: String? = null
) : Parcelable {

    @JSONField(serialize = false)
    fun nicknameDisplay(): String {
        // A null, empty or whitespace-only nickname falls back to userId, or to "" if that is null
        // too; e.g. nickname " " and userId "42" give "42".
        if (nickname.isNullOrBlank()) {
            return userId ?: ""
        }
        return nickname?:""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IMUserProfile> {
        /**
         * Reads the strings in the order writeToParcel wrote them; changing only one side swaps
         * fields.
         */
        override fun createFromParcel(parcel: Parcel): IMUserProfile {
            return IMUserProfile(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<IMUserProfile?> {
            return arrayOfNulls(size)
        }
    }

}
