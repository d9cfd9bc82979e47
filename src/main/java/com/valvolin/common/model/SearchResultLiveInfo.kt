/*
 * Wraps one live-stream search hit with its highlight text and moves it across an Android Parcel.
 * writeToParcel emits a presence flag, then the nested item's own fields, then the highlight.
 * CREATOR reads them back in exactly that order, so the two must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 搜索结果直播内容
 */
data class SearchResultLiveInfo(
    /**
     * 直播信息
     */
    var result: LiveListItemDataModelCategory? = null,
    /**
     * 高亮搜索词
     */
    var highlight: String? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.valvolin.common.model.SearchResultLiveInfo> =
            object : Parcelable.Creator<com.valvolin.common.model.SearchResultLiveInfo> {
                // A flag of 0 is read as a null result. Any other value makes the nested category
                // creator consume its fields before highlight is read.
                override fun createFromParcel(parcel: Parcel): com.valvolin.common.model.SearchResultLiveInfo {
                    return com.valvolin.common.model.SearchResultLiveInfo(
                        if (parcel.readInt() == 0) null else LiveListItemDataModelCategory.CREATOR.createFromParcel(parcel),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<com.valvolin.common.model.SearchResultLiveInfo?> {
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
            result!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(highlight)
    }
}
