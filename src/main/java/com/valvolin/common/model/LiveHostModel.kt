/*
 * Parcels a host's user id and default cover URL as two strings. createFromParcel reads them back
 * in the same order, userId first, so reordering either side swaps the two fields.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播主播
 */
data class LiveHostModel(
    var userId: String? = null,

    var defaultCoverUrl: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(defaultCoverUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveHostModel> {
            override fun createFromParcel(parcel: Parcel): LiveHostModel {
                // Null fields survive the round trip, since writeString and readString both carry
                // null.
                return LiveHostModel(
                    parcel.readString(),
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<LiveHostModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
