/*
 * Pairs one stock-in-fund result with two highlight strings so they can travel in a Parcel.
 * Serialization writes a presence int, the nested StockInFundDataModel when present, then
 * highlight and highlight1. The Parcel constructor reads them in that exact order, so the two
 * strings must not be swapped on only one side.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchStockInFundsInfo(var result: StockInFundDataModel? = null, var highlight: String? = null, var highlight1: String? = null): Parcelable {
    constructor(parcel: Parcel) : this(
        // A leading int flag tells whether a result follows
        if (parcel.readInt() == 0) null else StockInFundDataModel.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val result = result
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            result.writeToParcel(parcel, flags)
        }
        // Both strings are read back by position, so when the result is null they come directly
        // after the 0 flag.
        parcel.writeString(highlight)
        parcel.writeString(highlight1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchStockInFundsInfo> {
        override fun createFromParcel(parcel: Parcel): SearchStockInFundsInfo {
            return SearchStockInFundsInfo(parcel)
        }

        override fun newArray(size: Int): Array<SearchStockInFundsInfo?> {
            return arrayOfNulls(size)
        }
    }

}
