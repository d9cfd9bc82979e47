/*
 * Carries a nullable list of SearchWord entries and a nullable list of recommendation strings
 * across Android Parcels. writeToParcel and the Parcel constructor must keep the same order: hot
 * words first as a presence int, a count and each word's own parcel data, then the string list. A
 * null hotWords list comes back as null, not as an empty list.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchWordListDataModel(
    var hotWords: List<SearchWord>? = null,
    var searchRecommend: List<String>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // presence flag, then size, then each word
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { SearchWord.CREATOR.createFromParcel(parcel) },
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val words = hotWords
        if (words == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(words.size)
            for (word in words) {
                word.writeToParcel(parcel, flags)
            }
        }
        // Written last, because the constructor reads it with createStringArrayList only after it
        // has consumed every SearchWord.
        parcel.writeStringList(searchRecommend)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchWordListDataModel> {
        override fun createFromParcel(parcel: Parcel): SearchWordListDataModel {
            return SearchWordListDataModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchWordListDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
