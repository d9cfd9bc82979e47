/*
 * Moves a nullable nickname and content pair across Android Parcel boundaries. writeToParcel
 * writes the two strings, and CREATOR reads them back in the same order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LiveFakeTextImInfo(var nickname: String? = null,
                               var content: String? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nickname)
        dest.writeString(content)
    }

    companion object CREATOR : Parcelable.Creator<LiveFakeTextImInfo> {
        override fun createFromParcel(parcel: Parcel): LiveFakeTextImInfo {
            // Reads nickname first, then content, matching the write order; swapping either side
            // would exchange the two fields.
            return LiveFakeTextImInfo(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<LiveFakeTextImInfo?> {
            return arrayOfNulls(size)
        }
    }
}
