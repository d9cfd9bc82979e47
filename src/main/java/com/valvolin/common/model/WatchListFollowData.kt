package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class WatchListFollowData (
    var productCode: String? = null,
    var isFollowing: Boolean = false
) : Parcelable {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<WatchListFollowData> {
            override fun createFromParcel(parcel: Parcel): WatchListFollowData {
                // Arguments are evaluated left to right, so the string is read before the flag,
                // matching the write order.
                return WatchListFollowData(parcel.readString(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<WatchListFollowData?> {
                return arrayOfNulls(size)
            }
        }
    }
	
	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productCode)
        // The boolean is stored as an int: 1 for true, 0 for false.
        parcel.writeInt(if (isFollowing) 1 else 0)
    }

}
