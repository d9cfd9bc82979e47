/*
 * Carries a nullable list of TabConfigInfo through a Parcel: a flag marks null, then a count comes
 * before each tab's own parcel form.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class TabConfigInfoDataListModel @JvmOverloads constructor(
    var items: List<TabConfigInfo>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabConfigInfoDataListModel> =
            object : Parcelable.Creator<TabConfigInfoDataListModel> {
                // A leading 0 restores null; otherwise the next int sizes the list and
                // TabConfigInfo.CREATOR reads each entry.
                override fun createFromParcel(parcel: Parcel): TabConfigInfoDataListModel =
                    TabConfigInfoDataListModel(
                        if (parcel.readInt() == 0) null else
                            MutableList(parcel.readInt()) {
                                TabConfigInfo.CREATOR.createFromParcel(parcel)
                            }
                    )

                override fun newArray(size: Int): Array<TabConfigInfoDataListModel?> =
                    kotlin.arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list and an empty list stay distinct: null writes only 0, while empty writes 1
        // then 0.
        if (items == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(items!!.size)
            items!!.forEach { it.writeToParcel(out, flags) }
        }
    }
}
