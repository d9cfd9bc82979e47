/*
 * Pairs one post from search results with its highlight text and carries both through a Parcel.
 * The nested post is written inline after a 0/1 presence flag rather than with its class name, so
 * the reader must already know it is a PostInfo. The highlight follows and must be read last.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 搜索结果帖子内容
 */
data class SearchResultPostInfo(
    /**
     * 帖子内容
     */
    var result: PostInfo? = null,
    /**
     * 高亮搜索词
     */
    var highlight: String? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.valvolin.common.model.SearchResultPostInfo> =
            object : Parcelable.Creator<com.valvolin.common.model.SearchResultPostInfo> {
                override fun createFromParcel(parcel: Parcel): com.valvolin.common.model.SearchResultPostInfo {
                    return com.valvolin.common.model.SearchResultPostInfo(
                        if (parcel.readInt() == 0) null else PostInfo.CREATOR.createFromParcel(parcel),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<com.valvolin.common.model.SearchResultPostInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Flag 0 means a null post, and nothing more is written before highlight. Flag 1 is followed
     * by the post's own fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            result!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(highlight)
    }
}
