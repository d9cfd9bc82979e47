/*
 * Wraps a list of SearchResultFeedInfo for Parcel transfer, writing a presence flag, then the size
 * and each element, and reading them back in that order through the secondary constructor and
 * CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultFeedListDataModel(var result: MutableList<SearchResultFeedInfo>? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else {
                MutableList(parcel.readInt()) {
                    SearchResultFeedInfo.CREATOR.createFromParcel(parcel)
                }
            }) {
    }

    /**
     * A null result writes only the single 0, while an empty list writes 1 then 0, which reads
     * back as an empty list rather than null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(result!!.size)
            for (model in result!!) {
                model.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResultFeedListDataModel> {
        override fun createFromParcel(parcel: Parcel): SearchResultFeedListDataModel {
            return SearchResultFeedListDataModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchResultFeedListDataModel?> {
            return arrayOfNulls(size)
        }
    }


}
