/*
 * Carries a search keyword and its kind of search word, one of the SearchInfo TYPE_* values, and
 * parcels both.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchKey(
    var keyword: String? = null,
    var searchWordType: Int = SearchInfo.TYPE_INPUT
) : Parcelable {

    /**
     * Reads keyword then type, matching writeToParcel; reordering either side would misread both
     * fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt()
    ) {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(keyword)
        parcel.writeInt(searchWordType)
    }

    companion object CREATOR : Parcelable.Creator<SearchKey> {
        override fun createFromParcel(parcel: Parcel): SearchKey {
            return SearchKey(parcel)
        }

        override fun newArray(size: Int): Array<SearchKey?> {
            return arrayOfNulls(size)
        }
    }

}
