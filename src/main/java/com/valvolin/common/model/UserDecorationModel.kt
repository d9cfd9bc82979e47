/*
 * Parcels a user's owned decoration as three longs followed by an optional nested DecorationModel.
 * createFromParcel reads the fields back in exactly the order writeToParcel writes them, so the
 * two must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户拥有的饰品信息
 */
data class UserDecorationModel(
    /** 用户饰品id */
    var userDecorationId: Long = 0,

    /** 饰品配置 ID */
    var decorationConfigId: Long = 0,

    /** 获取时间 */
    var grantedAt: Long = 0,

    /** 饰品信息 */
    var decorationInfo: DecorationModel? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UserDecorationModel> {
        override fun createFromParcel(parcel: Parcel) = UserDecorationModel(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            if (parcel.readInt() == 0) null else DecorationModel.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<UserDecorationModel?>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userDecorationId)
        parcel.writeLong(decorationConfigId)
        parcel.writeLong(grantedAt)
        // A leading int flag marks presence: 0 means null and nothing follows, while 1 means the
        // nested model's own fields follow. createFromParcel checks this flag before handing the
        // parcel to DecorationModel.CREATOR.
        if (decorationInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            decorationInfo!!.writeToParcel(parcel, flags)
        }
    }
}
