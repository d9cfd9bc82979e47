/*
 * Describes one user's active-value ranking entry and its follow data, and flattens it into a
 * Parcel. writeToParcel and createFromParcel share one field order: activeValue behind a null
 * flag, then activeValueStr, followCount, followStatus and userId, then userInfo behind a null
 * flag. Reordering either side shifts every later read.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class UserActiveValueInfo(
        var activeValue: Double? = null,
        var activeValueStr: String? = null,
        var followCount:Int = 0,
        var followStatus: Int = 0,
        var userId: String? = null,
        var userInfo: XbUser? = null,
    ): Parcelable {

    @JSONField(serialize = false)
    fun isValid(): Boolean {
        // True only when userInfo exists and reports itself valid; the other fields are not
        // checked.
        return userInfo != null && userInfo!!.isValid
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeDouble takes a non-null value, so a 0/1 flag goes first, and a null value writes
        // only the 0.
        if (activeValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(activeValue!!)
        }
        dest.writeString(activeValueStr)
        dest.writeInt(followCount)
        dest.writeInt(followStatus)
        dest.writeString(userId)
        if (userInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            userInfo!!.writeToParcel(dest, flags)
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserActiveValueInfo> {
        /**
         * parcelable 实现反序列化
         */
        override fun createFromParcel(parcel: Parcel): UserActiveValueInfo {
            // Constructor arguments are evaluated left to right, so the reads below run in the
            // same order as the writes.
            return UserActiveValueInfo(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readDouble()
                    },
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // userInfo's bytes follow its flag, so XbUser.CREATOR must consume exactly
                        // what XbUser.writeToParcel wrote.
                        XbUser.CREATOR.createFromParcel(parcel)
                    }
            )
        }

        override fun newArray(size: Int): Array<UserActiveValueInfo?> {
            return arrayOfNulls(size)
        }
    }
}
