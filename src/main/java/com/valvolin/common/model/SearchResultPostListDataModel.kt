/*
 * Holds the post hits of a search and serializes them for a Parcel. Elements are written back to
 * back after a flag and a count, with no per-item type marker, and CREATOR reads exactly count
 * items with the post-hit creator.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultPostListDataModel(
    var result: MutableList<SearchResultPostInfo>? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.valvolin.common.model.SearchResultPostListDataModel> =
            object : Parcelable.Creator<com.valvolin.common.model.SearchResultPostListDataModel> {
                override fun createFromParcel(parcel: Parcel): com.valvolin.common.model.SearchResultPostListDataModel {
                    // Flag 0 yields a null list. Otherwise count drives the loop, so a count of 0
                    // gives an empty list rather than null.
                    val result = if (parcel.readInt() == 0) null else {
                        val count = parcel.readInt()
                        ArrayList<SearchResultPostInfo>(count).apply {
                            for (i in 0 until count) {
                                add(SearchResultPostInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                    return com.valvolin.common.model.SearchResultPostListDataModel(result)
                }

                override fun newArray(size: Int): Array<com.valvolin.common.model.SearchResultPostListDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writing the size before the items lets the reader stop after the last element and
            // leaves the parcel positioned for whatever follows.
            parcel.writeInt(result!!.size)
            result!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
