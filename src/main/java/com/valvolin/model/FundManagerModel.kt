/*
 * Wraps an optional list of FundManagerInfo and parcels it as a presence flag, then the item
 * count, then each item's fields written inline by that item's own writeToParcel.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class FundManagerModel(
    val items: MutableList<FundManagerInfo>?
) : Parcelable {
    /**
     * No class name precedes the items, so they are read back with
     * FundManagerInfo.createFromParcel directly. A written empty list comes back as an empty list,
     * not null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            with(mutableListOf<FundManagerInfo>()) {
                val size = parcel.readInt()
                for (item in 0 until size) {
                    add(FundManagerInfo.createFromParcel(parcel))
                }
                this
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, two managers produce 1, 2, then the first item's fields followed by the
            // second's.
            parcel.writeInt(items.size)
            items.forEach { person ->
                person.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FundManagerModel> {
        override fun createFromParcel(parcel: Parcel): FundManagerModel {
            return FundManagerModel(parcel)
        }

        override fun newArray(size: Int): Array<FundManagerModel?> {
            return arrayOfNulls(size)
        }
    }
}
