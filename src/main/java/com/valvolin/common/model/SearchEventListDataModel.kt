/*
 * Wraps an optional list of SearchEventInfo items for passing through a Parcel. The list is
 * written as a presence flag, then a count, then each item; the constructor reads the flag,
 * repeats for the count, and decodes each item with SearchEventInfo.CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchEventListDataModel(
    var result: MutableList<SearchEventInfo>? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else mutableListOf<SearchEventInfo>().also { list ->
            repeat(parcel.readInt()) {
                list.add(SearchEventInfo.CREATOR.createFromParcel(parcel))
            }
        }
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) {
            parcel.writeInt(0)
        } else {
            // The flag keeps null and empty apart: null writes 0, while an empty list writes 1
            // then 0 and reads back as an empty list.
            parcel.writeInt(1)
            parcel.writeInt(result!!.size)
            result!!.forEach { eventInfo ->
                eventInfo.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchEventListDataModel> {
        override fun createFromParcel(parcel: Parcel): SearchEventListDataModel {
            return SearchEventListDataModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchEventListDataModel?> {
            return arrayOfNulls(size)
        }
    }

}
