/*
 * One bucket of the up/down distribution, parceled as a double followed by an int.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class MarketUpDownItem(
    val chgP: Double, // 涨跌幅
    val count: Int, // 个数
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, because the enclosing
     * list stores items back to back without per-item flags.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(chgP)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarketUpDownItem> {
        override fun createFromParcel(parcel: Parcel): MarketUpDownItem {
            return MarketUpDownItem(parcel)
        }

        override fun newArray(size: Int): Array<MarketUpDownItem?> {
            return arrayOfNulls(size)
        }
    }
}
