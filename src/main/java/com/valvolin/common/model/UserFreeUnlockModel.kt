/*
 * Parcels free-unlock counts, writing each nullable Int as a presence flag followed by the value
 * only when it is present. createFromParcel reads the same sequence back in order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户免费解锁次数
 */
class UserFreeUnlockModel(
    /** 用户最大免费解锁次数 */
    var maxUnlockCount: Int? = null,

    /** 用户剩余免费解锁次数 */
    var unlocksRemaining: Int? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UserFreeUnlockModel> {
        override fun createFromParcel(parcel: Parcel) = UserFreeUnlockModel(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<UserFreeUnlockModel?>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null becomes a single 0 int, so the layout varies with the values. For example, max 5
        // with remaining null writes 1, 5, 0, which is three ints, and reading relies on this
        // flag-then-value order.
        if (maxUnlockCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxUnlockCount!!)
        }
        if (unlocksRemaining == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(unlocksRemaining!!)
        }
    }
}
