/*
 * Holds a list of user search hits and writes it to a Parcel as a presence int, a count, then each
 * SearchResultUserInfo in order. The Parcel constructor rebuilds the list by reading the count and
 * calling the item CREATOR that many times. An empty list therefore travels as flag 1 and count 0,
 * which stays distinct from null.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultUserListDataModel(var result: List<SearchResultUserInfo>? = null): Parcelable {
    constructor(parcel: Parcel) : this(
        // Null flag, then the size, then each item
        if (parcel.readInt() == 0) null
        else List(parcel.readInt()) { SearchResultUserInfo.CREATOR.createFromParcel(parcel) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val result = result
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count must come before the items because the reader sizes List(...) from it, so
            // a count of 3 means three item reads follow.
            parcel.writeInt(result.size)
            for (info in result) {
                info.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResultUserListDataModel> {
        override fun createFromParcel(parcel: Parcel): SearchResultUserListDataModel {
            return SearchResultUserListDataModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchResultUserListDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
