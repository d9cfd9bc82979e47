/*
 * Carries a nullable text and link pair through Android parcels, written and read back in the same
 * order, text first.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class StockTagInfo(
    var text: String? = null,
    var link: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(text)
            writeString(link)
        }
    }

    /**
     * Naming the companion CREATOR gives the static field Android looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<StockTagInfo> {
        override fun createFromParcel(parcel: Parcel): StockTagInfo {
            return StockTagInfo(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<StockTagInfo?> {
            return arrayOfNulls(size)
        }
    }
}
