/*
 * Carries a list of live-stream search hits through a Parcel. The list is framed as a presence
 * flag, then an element count, then each element written inline by its own writeToParcel. CREATOR
 * walks the same frame to rebuild the list.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultLiveListDataModel(
    var result: MutableList<SearchResultLiveInfo>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.valvolin.common.model.SearchResultLiveListDataModel> =
            object : Parcelable.Creator<com.valvolin.common.model.SearchResultLiveListDataModel> {
                override fun createFromParcel(parcel: Parcel): com.valvolin.common.model.SearchResultLiveListDataModel {
                    // A null list and an empty list stay distinct: null writes only 0, while an
                    // empty list writes 1 and a count of 0 and comes back as an empty ArrayList.
                    val result = if (parcel.readInt() == 0) null else {
                        val count = parcel.readInt()
                        ArrayList<SearchResultLiveInfo>(count).apply {
                            for (i in 0 until count) {
                                add(SearchResultLiveInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                    return com.valvolin.common.model.SearchResultLiveListDataModel(result)
                }

                override fun newArray(size: Int): Array<com.valvolin.common.model.SearchResultLiveListDataModel?> {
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
            // The count lets the reader pre-size the list and know where the elements end.
            parcel.writeInt(result!!.size)
            result!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
