/*
 * Pairs an event feed item with two optional highlight strings and makes it Parcelable. The result
 * is written as a 0/1 presence flag plus its own data, then both strings; the Parcel constructor
 * must read in that exact order, since Parcel fields carry no names.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchEventInfo(
    var result: EventFeedDataInfo? = null,
    var highlight: String? = null,
    var highlight1: String? = null,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else EventFeedDataInfo.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
    ) {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            result!!.writeToParcel(parcel, flags)
        }
        // Null strings survive the round trip, as readString returns null for them.
        parcel.writeString(highlight)
        parcel.writeString(highlight1)
    }

    companion object CREATOR : Parcelable.Creator<SearchEventInfo> {
        override fun createFromParcel(parcel: Parcel): SearchEventInfo {
            return SearchEventInfo(parcel)
        }

        override fun newArray(size: Int): Array<SearchEventInfo?> {
            return arrayOfNulls(size)
        }
    }

}
