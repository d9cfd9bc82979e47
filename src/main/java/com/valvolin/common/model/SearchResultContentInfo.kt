/*
 * Holds a result string with its highlight string and moves the pair through an Android Parcel as
 * two strings in a fixed order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultContentInfo(
    var result: String? = null,
    var highlight: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes result before highlight, and createFromParcel reads them in that same order. A null
     * written with writeString reads back as null, so no presence flag is needed here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(highlight)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultContentInfo> =
            object : Parcelable.Creator<SearchResultContentInfo> {
                override fun createFromParcel(source: Parcel): SearchResultContentInfo {
                    return SearchResultContentInfo(
                        source.readString(),
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<SearchResultContentInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
