/*
 * Holds a live stream's id, liveSn string and start and end times as a Parcelable.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class LivePlayBackImHeaderInfo(
    var id: Long = 0L,
    var liveSn: String? = null,
    var startAt: Long = 0L,
    var endAt: Long = 0L

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields go out in constructor order, and createFromParcel reads them back by position in
        // that same order, so reordering either side shifts every later value.
        parcel.writeLong(id)
        parcel.writeString(liveSn)
        parcel.writeLong(startAt)
        parcel.writeLong(endAt)
    }

    companion object CREATOR : Parcelable.Creator<LivePlayBackImHeaderInfo> {
        override fun createFromParcel(parcel: Parcel): LivePlayBackImHeaderInfo {
            return LivePlayBackImHeaderInfo(
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<LivePlayBackImHeaderInfo?> {
            return arrayOfNulls(size)
        }
    }
}
