/*
 * Carries the search history as an optional list of SearchWord and parcels it as a presence flag,
 * an item count, then each item in list order, which the Parcel constructor reads back into a new
 * mutable list.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchHistoryListModel(
    var searchWordList: MutableList<SearchWord>? = null
): Parcelable {

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else mutableListOf<SearchWord>().also { list ->
            repeat(parcel.readInt()) {
                list.add(SearchWord.CREATOR.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (searchWordList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For two words the parcel holds 1, 2, then both words' data; the count tells the
            // reader where the list ends.
            parcel.writeInt(searchWordList!!.size)
            searchWordList!!.forEach { searchWord ->
                searchWord.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchHistoryListModel> {
        override fun createFromParcel(parcel: Parcel): SearchHistoryListModel {
            return SearchHistoryListModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchHistoryListModel?> {
            return arrayOfNulls(size)
        }
    }

}
