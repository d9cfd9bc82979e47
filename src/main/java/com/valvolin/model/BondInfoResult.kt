/*
 * Carries descriptive fields of a bond, all nullable strings, so they can be passed through an
 * Android Parcel. writeToParcel writes the eight fields in constructor order.
 * CREATOR.createFromParcel reads them back by position in that same order. Both lists must stay
 * aligned whenever a field is added, removed or reordered.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The last two fields are mutable and default to null, so they can be filled in after
 * construction. They are still written to and read from the parcel like the other fields.
 */
data class BondInfoResult(val symbol: String?,
                          val displayCode: String?,
                          val name: String?,
                          val typeName: String?,
                          val marketName: String?,
                          val listedDate: String?,
                          var totalIssueScale: String? = null,
                          var underlyingStockName: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(symbol)
        dest.writeString(displayCode)
        dest.writeString(name)
        dest.writeString(typeName)
        dest.writeString(marketName)
        dest.writeString(listedDate)
        dest.writeString(totalIssueScale)
        dest.writeString(underlyingStockName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BondInfoResult> = object : Parcelable.Creator<BondInfoResult> {
            override fun createFromParcel(source: Parcel): BondInfoResult {
                return BondInfoResult(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<BondInfoResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
