/*
 * Carries the question hits of a search through a Parcel, using the same flag-then-count frame as
 * the other list models. Each wrapper is written inline and embeds its question with
 * writeParcelable, so the reader must parse each item fully to find where the next one starts.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultQuestionListDataModel(
    var result: MutableList<SearchResultQuestionInfo>? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.valvolin.common.model.SearchResultQuestionListDataModel> =
            object : Parcelable.Creator<com.valvolin.common.model.SearchResultQuestionListDataModel> {
                override fun createFromParcel(parcel: Parcel): com.valvolin.common.model.SearchResultQuestionListDataModel {
                    // A flag of 0 is read as a null list. Otherwise the count is read and that
                    // many wrappers are rebuilt in order, so an empty list comes back empty, not
                    // null.
                    val result = if (parcel.readInt() == 0) null else {
                        val count = parcel.readInt()
                        ArrayList<SearchResultQuestionInfo>(count).apply {
                            for (i in 0 until count) {
                                add(SearchResultQuestionInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                    return com.valvolin.common.model.SearchResultQuestionListDataModel(result)
                }

                override fun newArray(size: Int): Array<com.valvolin.common.model.SearchResultQuestionListDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag must come first because the reader checks it before deciding whether a count
        // follows.
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(result!!.size)
            result!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
