/*
 * Parcels two nullable strings, text and url, one after the other.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class ShareActivityLinkModel(
    var text: String? = null,
    var url: String? = null
) : Parcelable {
    /**
     * Reads text and then url, the order writeToParcel writes them in; if either side changes
     * order, the two fields are swapped on arrival.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareActivityLinkModel> {
        override fun createFromParcel(parcel: Parcel): ShareActivityLinkModel {
            return ShareActivityLinkModel(parcel)
        }

        override fun newArray(size: Int): Array<ShareActivityLinkModel?> {
            return arrayOfNulls(size)
        }
    }
}
