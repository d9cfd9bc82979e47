/*
 * Holds a list of stock-in-fund search hits and moves it through a Parcel. The written layout is a
 * presence int, then, for a non-null list, its size and each SearchStockInFundsInfo in order. The
 * Parcel constructor reads the same fields back and calls that class's CREATOR once for each
 * counted item.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**********************************
defination search stock infundsdata model
 **********************************/
data class SearchStockInFundsDataModel(var result: List<SearchStockInFundsInfo>? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
        // Null flag, then the size, then each item
        if (parcel.readInt() == 0) null
        else List(parcel.readInt()) { SearchStockInFundsInfo.CREATOR.createFromParcel(parcel) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val result = result
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For two items, for example, the writer emits 1, then 2, then both items, while a
            // null list writes only the 0.
            parcel.writeInt(result.size)
            for (info in result) {
                info.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchStockInFundsDataModel> {
        override fun createFromParcel(parcel: Parcel): SearchStockInFundsDataModel {
            return SearchStockInFundsDataModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchStockInFundsDataModel?> {
            return arrayOfNulls(size)
        }

    }

}
