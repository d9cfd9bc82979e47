/*
 * Mutable name/value item with a current and maximum integer that can be passed in an Android
 * Parcel. writeToParcel writes name, value, current and max in that order, and CREATOR reads them
 * back in the same order through the primary constructor.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class IndexAnalysisRatingItemModel(
    var name: String? = null,
    var value: String? = null,
    var current:Int = 0,
    var max:Int = 0):Parcelable{

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(name)
            writeString(value)
            writeInt(current)
            writeInt(max)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IndexAnalysisRatingItemModel> = object : Parcelable.Creator<IndexAnalysisRatingItemModel> {
            override fun createFromParcel(source: Parcel): IndexAnalysisRatingItemModel {
                return source.run {
                    // Reads must follow the write order exactly; reordering either side silently
                    // swaps the two strings or the two ints.
                    return@run IndexAnalysisRatingItemModel(readString(), readString(), readInt(), readInt())
                }
            }

            override fun newArray(size: Int): Array<IndexAnalysisRatingItemModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
