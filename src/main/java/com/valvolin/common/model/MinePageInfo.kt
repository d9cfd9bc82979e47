/*
 * Wraps an optional list of page sections for passing through a Parcel. Writing emits a presence
 * int, then the list size, then each MinePageFunctionInfo's own writeToParcel output back to back,
 * and the Parcel constructor reads them back in that order. An empty list therefore arrives as an
 * empty list, while a null list arrives as null. The TYPE_ constants sit in the same companion as
 * CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class MinePageInfo(
    var items: MutableList<MinePageFunctionInfo>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // presence flag, then size, then the items themselves
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<MinePageFunctionInfo>(size)
            repeat(size) {
                list.add(parcelizeCreator(MinePageFunctionInfo::class.java).createFromParcel(parcel))
            }
            list
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying to a local lets the null check smart-cast, which a mutable property does not
        // allow.
        val items = items
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (info in items) {
                info.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        //未知
        const val TYPE_UNKNOWN = 0

        //用户激励
        const val TYPE_USER_EXCITATION = 1

        //财富管理
        const val TYPE_WEALTH_MANAGEMENT = 2

        //滚动图片
        const val TYPE_SCROLL_IMAGE = 3

        //常用功能
        const val TYPE_COMMON_FUNCTION = 4

        @JvmField
        val CREATOR: Parcelable.Creator<MinePageInfo> = object : Parcelable.Creator<MinePageInfo> {
            override fun createFromParcel(parcel: Parcel): MinePageInfo {
                return MinePageInfo(parcel)
            }

            override fun newArray(size: Int): Array<MinePageInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
