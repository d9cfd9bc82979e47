package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class WatchListFollowListDataModel(
        var items: MutableList<WatchListFollowData>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null marker, then the size and each item
        val list = items
        // The marker keeps null apart from an empty list, so null comes back as null and empty
        // comes back as empty.
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (data in list) {
                data.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WatchListFollowListDataModel> {
        override fun createFromParcel(parcel: Parcel): WatchListFollowListDataModel {
            var list: ArrayList<WatchListFollowData>? = null
            // Reads must mirror writeToParcel exactly: null marker, then size, then each item in
            // order. Otherwise the parcel offsets shift.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                list = ArrayList(size)
                var i = 0
                while (i != size) {
                    list.add(WatchListFollowData.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
            return WatchListFollowListDataModel(list)
        }

        override fun newArray(size: Int): Array<WatchListFollowListDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
