/*
 * Carries one feed search result plus two highlight strings across a Parcel: a presence flag and
 * the nested FeedDataInfo come first, then highlight and highlight1, and the constructor reads
 * them in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultFeedInfo(
        /**
         * 信息流数据模型
         */
        var result: FeedDataInfo? = null,
        var highlight: String? = null,
        var highlight1: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) {
                null
            } else {
                FeedDataInfo.CREATOR.createFromParcel(parcel)
            },
            parcel.readString(),
            parcel.readString()
    ) {
    }

    /**
     * The flag for result is written before the strings because the reading constructor must know
     * whether to consume a FeedDataInfo record before it reads highlight.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            result!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(highlight)
        parcel.writeString(highlight1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResultFeedInfo> {
        override fun createFromParcel(parcel: Parcel): SearchResultFeedInfo {
            return SearchResultFeedInfo(parcel)
        }

        override fun newArray(size: Int): Array<SearchResultFeedInfo?> {
            return arrayOfNulls(size)
        }
    }


}
