/*
 * Wraps one user search hit with its highlight text for passing through a Parcel. writeToParcel
 * writes a presence int, then the nested SearchResultSubUserInfo when there is one, then the
 * highlight string. The Parcel constructor reads them back in that same order and hands the nested
 * part to that class's CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultUserInfo(var result: SearchResultSubUserInfo? = null, var highlight: String? = null): Parcelable {
    constructor(parcel: Parcel) : this(
        // A leading int flag tells whether a result follows
        if (parcel.readInt() == 0) null else SearchResultSubUserInfo.CREATOR.createFromParcel(parcel),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val result = result
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            result.writeToParcel(parcel, flags)
        }
        // This is written last so it matches the reader's final readString, and a null highlight
        // comes back as null.
        parcel.writeString(highlight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResultUserInfo> {
        override fun createFromParcel(parcel: Parcel): SearchResultUserInfo {
            return SearchResultUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<SearchResultUserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
