/*
 * Holds a search term and its redirect URL and writes them to a Parcel as two strings, word first
 * and then redirectUrl. The Parcel constructor reads them back in the same order, and either one
 * may be null.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**********************************
defination searchword
 **********************************/
data class SearchWord(var word: String? = null, var redirectUrl: String? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(word)
        parcel.writeString(redirectUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform uses this to rebuild single instances and arrays of them when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<SearchWord> {
        override fun createFromParcel(parcel: Parcel): SearchWord {
            return SearchWord(parcel)
        }

        override fun newArray(size: Int): Array<SearchWord?> {
            return arrayOfNulls(size)
        }
    }

}
