/*
 * Holds one card's enum type and title and writes them to a Parcel in a fixed order: type flag,
 * type name, then title. CREATOR reads that same order back, so both sides must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 会员服—内容对象。
 *
 * @param type 类型枚举。
 * @param title 标题。
 */
data class HomeVipCardsInfo @JvmOverloads constructor(
    var type: HomeVipCardEnum? = HomeVipCardEnum.UNKNOWN,
    var title: String? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null type writes only the 0 flag and no name, so the reader skips the name read.
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(type!!.name)
        }
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeVipCardsInfo> {
            override fun createFromParcel(parcel: Parcel): HomeVipCardsInfo {
                // Arguments are evaluated left to right, so flag and name are read before the
                // title. If the name matches no enum constant, valueOf throws.
                return HomeVipCardsInfo(
                    if (parcel.readInt() == 0) null else HomeVipCardEnum.valueOf(parcel.readString()!!),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<HomeVipCardsInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
