/*
 * Wraps a list of SearchResultDealInfo for Parcel transfer, writing a presence flag, then the size
 * and each element, and reading them back in that order through the secondary constructor and
 * CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultDealListDataModel(var result: MutableList<SearchResultDealInfo>? = null) : Parcelable {
    /**
     * A 0 flag yields a null list; otherwise the following int is the count, so a written layout
     * of 1, 3 and three records yields a three-element mutable list.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else {
                MutableList(parcel.readInt()) {
                    SearchResultDealInfo.CREATOR.createFromParcel(parcel)
                }
            }) {
    }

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

    companion object CREATOR : Parcelable.Creator<SearchResultDealListDataModel> {
        override fun createFromParcel(parcel: Parcel): SearchResultDealListDataModel {
            return SearchResultDealListDataModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchResultDealListDataModel?> {
            return arrayOfNulls(size)
        }
    }


}
