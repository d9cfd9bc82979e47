/*
 * Carries a report period and its industry allocation items through an Android Parcel:
 * writeToParcel writes the period, the item count, then each item, and the Parcel constructor
 * reads them back in that order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class AssetAllocation(val reportPeriodStr: String?, val list: List<IndustryAllocationItem>) :
    Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { size ->
            ArrayList<IndustryAllocationItem>(size).apply {
                repeat(size) { add(IndustryAllocationItem.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reportPeriodStr)
        // The count tells the reader how many items follow, and an empty list writes just 0.
        parcel.writeInt(list.size)
        for (item in list) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AssetAllocation> {
        override fun createFromParcel(parcel: Parcel): AssetAllocation {
            return AssetAllocation(parcel)
        }

        override fun newArray(size: Int): Array<AssetAllocation?> {
            return arrayOfNulls(size)
        }
    }
}
