/*
 * Parcelable and Serializable holder for one card's title, description and link, all nullable
 * strings. writeToParcel writes the three strings in order and CREATOR reads them back in that
 * same order, so reordering either side silently swaps fields.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 功能卡片
 */
class MarketFunctionCardModel(
    var functionTitle: String? = null,
    var functionDesc: String? = null,
    var functionLink: String? = null
) : Parcelable, Serializable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarketFunctionCardModel> =
            object : Parcelable.Creator<MarketFunctionCardModel> {
                // The positional arguments map to title, description and link; a null written with
                // writeString reads back as null, so missing fields survive the round trip.
                override fun createFromParcel(parcel: Parcel): MarketFunctionCardModel {
                    return MarketFunctionCardModel(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                    )
                }

                override fun newArray(size: Int): Array<MarketFunctionCardModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(functionTitle)
        parcel.writeString(functionDesc)
        parcel.writeString(functionLink)
    }
}
