/*
 * Wraps one live-status flag so it can travel in a Parcel as a single int.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class StarLiveStatus(var starLiveStatus: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written as 1 for true and 0 for false; createFromParcel treats any nonzero value as
        // true.
        parcel.writeInt(if (starLiveStatus) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StarLiveStatus> = object : Parcelable.Creator<StarLiveStatus> {
            override fun createFromParcel(parcel: Parcel): StarLiveStatus {
                return StarLiveStatus( parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<StarLiveStatus?> {
                return arrayOfNulls(size)
            }
        }
    }
}
