/*
 * Describes one home page tab by title and type code and makes it Parcelable; writeToParcel and
 * CREATOR must keep the same field order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class HomeTabDataInfo @JvmOverloads constructor(
    var title: String? = null,
    var type: Int = 0
) : Parcelable {
    /**
     * HomeTabDataListModel matches against these type codes when it looks up tabs and when it
     * builds its default list.
     */
    companion object {
        //首页Tab样式
        const val TAB_TYPE_POST_HOT: Int = 1
        const val TAB_TYPE_DISCOVERY: Int = 2
        const val TAB_TYPE_NEW_PEOPLE: Int = 3
        const val TAB_TYPE_VIP: Int = 4

        @JvmField
        val CREATOR: Parcelable.Creator<HomeTabDataInfo> =
            object : Parcelable.Creator<HomeTabDataInfo> {
                // Reads title before type, the order writeToParcel writes them; changing either
                // side alone would misread the parcel.
                override fun createFromParcel(parcel: Parcel): HomeTabDataInfo {
                    return HomeTabDataInfo(
                        parcel.readString(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<HomeTabDataInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(type)
    }
}
