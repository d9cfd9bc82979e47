/*
 * Carries the share text, image URL and title of an activity. It parcels them as three strings in
 * declared order, and the Parcel constructor reads them back in that same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class XbActivityShareInfo(
    var shareContent: String? = null,
    var shareImageUrl: String? = null,
    var shareTitle: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * The write order must match the constructor's reads. Null fields survive the round trip,
     * because writeString handles null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareContent)
        parcel.writeString(shareImageUrl)
        parcel.writeString(shareTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<XbActivityShareInfo> {
        override fun createFromParcel(parcel: Parcel): XbActivityShareInfo {
            return XbActivityShareInfo(parcel)
        }

        override fun newArray(size: Int): Array<XbActivityShareInfo?> {
            return arrayOfNulls(size)
        }
    }

}
