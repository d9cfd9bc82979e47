/*
 * Carries one user search hit, made of a user and two follow counters, through an Android Parcel.
 * The writer and the Parcel constructor must use the same order: a presence int, the nested user,
 * then followStatus and followerCount. Reordering either side shifts every later read.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultSubUserInfo(var userInfo: XbUser? = null, var followStatus: Int = 0, var followerCount: Int = 0): Parcelable {
    constructor(parcel: Parcel) : this(
        // A leading int flag tells whether a user follows
        if (parcel.readInt() == 0) null else XbUser.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * A null user writes only 0 and nothing else, so the reader goes straight on to the two ints
     * and the stream stays aligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val userInfo = userInfo
        if (userInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userInfo.writeToParcel(parcel, flags)
        }
        parcel.writeInt(followStatus)
        parcel.writeInt(followerCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResultSubUserInfo> {
        override fun createFromParcel(parcel: Parcel): SearchResultSubUserInfo {
            return SearchResultSubUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<SearchResultSubUserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
