package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class WatchProductCodeListData(
    var items: List<WatchProductCodeData>? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag keeps null apart from an empty list; both would otherwise write the
        // same data.
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items!!.size)
            for (item in items!!) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<WatchProductCodeListData> {
        override fun createFromParcel(parcel: Parcel): WatchProductCodeListData {
            var items: ArrayList<WatchProductCodeData>? = null
            // Reads must follow writeToParcel's order exactly: flag, count, then each item.
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                items = ArrayList(count)
                repeat(count) {
                    items.add(WatchProductCodeData.CREATOR.createFromParcel(parcel))
                }
            }
            return WatchProductCodeListData(
                items = items
            )
        }

        override fun newArray(size: Int): Array<WatchProductCodeListData?> = arrayOfNulls(size)
    }
}
