/*
 * Pairs a question from search results with its highlight text for Parcel transport. Unlike the
 * live and post hits, the nested question goes through writeParcelable, which records its class
 * name and handles null itself, so no separate flag is written.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 搜索结果问题内容
 */
data class SearchResultQuestionInfo(
    /**
     * 问题内容
     */
    var result: QaaQuestionInfo? = null,
    /**
     * 高亮搜索词
     */
    var highlight: String? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.valvolin.common.model.SearchResultQuestionInfo> =
            object : Parcelable.Creator<com.valvolin.common.model.SearchResultQuestionInfo> {
                override fun createFromParcel(parcel: Parcel): com.valvolin.common.model.SearchResultQuestionInfo {
                    return com.valvolin.common.model.SearchResultQuestionInfo(
                        parcel.readParcelable<QaaQuestionInfo>(com.valvolin.common.model.SearchResultQuestionInfo::class.java.classLoader),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<com.valvolin.common.model.SearchResultQuestionInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(result, flags)
        parcel.writeString(highlight)
    }
}
