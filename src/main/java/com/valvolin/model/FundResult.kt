/*
 * Holds one fund's listing data and can be written to and rebuilt from an Android Parcel.
 * writeToParcel writes the properties in declaration order, and the private constructor reads them
 * back in that same order. CREATOR is the entry point that rebuilds an instance from a parcel.
 * Each nullable Double is written as an int presence flag followed by the value.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class FundResult(
    val productCode: String,
    val productType: Int,
    val productSubType: Int,
    val code: String,
    val name: String,
    val type: String,
    val typeName: String,
    val link: String,
    val yearlyReturn: Double?,
    val buyLink: String? = null,
    val dailyReturn: Double? = null,
    val lastDate: Long = 0L,
    var showText: String? = null,
) : Parcelable {
    /**
     * Reads must match writeToParcel one for one. The first eight strings back non-null
     * properties, so each !! fails only on a parcel that writeToParcel did not produce.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readLong(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productCode)
        parcel.writeInt(productType)
        parcel.writeInt(productSubType)
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(typeName)
        parcel.writeString(link)
        // Parcel has no nullable double, so a flag int comes first. For example, a yearlyReturn of
        // 0.12 writes 1 and then 0.12, while null writes only 0; the reader checks the flag before
        // it calls readDouble.
        if (yearlyReturn != null) {
            parcel.writeInt(1)
            parcel.writeDouble(yearlyReturn)
        } else parcel.writeInt(0)
        parcel.writeString(buyLink)
        if (dailyReturn != null) {
            parcel.writeInt(1)
            parcel.writeDouble(dailyReturn)
        } else parcel.writeInt(0)
        parcel.writeLong(lastDate)
        // showText is a var, so the parcel carries whatever value it holds at the moment of
        // writing.
        parcel.writeString(showText)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks for.
     */
    companion object CREATOR : Parcelable.Creator<FundResult> {
        override fun createFromParcel(parcel: Parcel): FundResult {
            return FundResult(parcel)
        }

        override fun newArray(size: Int): Array<FundResult?> {
            return arrayOfNulls(size)
        }
    }
}
