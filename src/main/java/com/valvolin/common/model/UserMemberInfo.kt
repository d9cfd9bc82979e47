/*
 * Parcels membership info as two nullable strings, two ints, two longs and then a nullable
 * Boolean. createFromParcel reads these in the same order that writeToParcel writes them.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 会员信息
 * @param uuid 会员ID
 * @param userId 用户ID
 * @param status 会员状态
 * @param type 会员类型
 * @param expireAt 过期时间
 * @param ownedAt 拥有时间
 * @param canReceiveExpVip 是否可以领取体验会员
 */
data class UserMemberInfo(
    var uuid: String? = null,
    var userId: String? = null,
    var status: Int = 0,
    var type: Int = 0,
    var expireAt: Long = 0,
    var ownedAt: Long = 0,
    var canReceiveExpVip: Boolean? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UserMemberInfo> {
        override fun createFromParcel(parcel: Parcel) = UserMemberInfo(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<UserMemberInfo?>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(userId)
        parcel.writeInt(status)
        parcel.writeInt(type)
        parcel.writeLong(expireAt)
        parcel.writeLong(ownedAt)
        // The nullable Boolean takes up to two ints: a presence flag, then 1 for true or 0 for
        // false. So null writes 0, false writes 1 then 0, and true writes 1 then 1, while reading
        // treats any nonzero second int as true.
        if (canReceiveExpVip == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canReceiveExpVip!!) 1 else 0)
        }
    }
}
