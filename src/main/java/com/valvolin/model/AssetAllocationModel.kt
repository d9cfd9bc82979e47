/*
 * Carries an optional list of AssetAllocation entries through a Parcel, with each entry's layout
 * nested after a presence flag and a count, and CREATOR reads them back in the same order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class AssetAllocationModel(val items: List<AssetAllocation>?) : Parcelable {
    // A leading 0 marks a null list, 1 a list that follows with its size
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<AssetAllocation>(size).apply {
                repeat(size) { add(AssetAllocation.CREATOR.createFromParcel(parcel)) }
            }
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null and empty stay distinct: null writes only 0, while an empty list writes 1 and then
        // 0.
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (allocation in items) {
                // Entries are written inline with no separators, so each entry starts where the
                // previous entry's last item ends.
                allocation.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AssetAllocationModel> {
        override fun createFromParcel(parcel: Parcel): AssetAllocationModel {
            return AssetAllocationModel(parcel)
        }

        override fun newArray(size: Int): Array<AssetAllocationModel?> {
            return arrayOfNulls(size)
        }
    }
}
