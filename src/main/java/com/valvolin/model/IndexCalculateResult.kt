/*
 * Carries the computed PE, PB, PS, ROE and dividend yield values with the reasonable-interval
 * text, and makes them Parcelable by hand. Each nullable Double goes into the parcel as an int
 * flag: 1 followed by the value, or 0 alone when it is null. CREATOR reads the fields back in the
 * same order, so writeToParcel and createFromParcel must always change together.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class IndexCalculateResult(
    val pe: Double?,
    val pb: Double?,
    val ps: Double?,
    val roe: Double?,
    val reasonableInterval: String,
    val dividendYield: Double?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IndexCalculateResult> = object : Parcelable.Creator<IndexCalculateResult> {
            override fun createFromParcel(source: Parcel): IndexCalculateResult {
                // Kotlin evaluates the arguments left to right, so each readInt/readDouble pair
                // takes the next field in turn. For pe = 12.5 the parcel holds 1 then 12.5, and
                // 12.5 comes back.
                return IndexCalculateResult(
                    if (source.readInt() == 0) null else source.readDouble(), // pe
                    if (source.readInt() == 0) null else source.readDouble(), // pb
                    if (source.readInt() == 0) null else source.readDouble(), // ps
                    if (source.readInt() == 0) null else source.readDouble(), // roe
                    source.readString()!!, // reasonableInterval
                    if (source.readInt() == 0) null else source.readDouble()  // dividendYield
                )
            }

            override fun newArray(size: Int): Array<IndexCalculateResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        pe?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)

        pb?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)

        ps?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)

        roe?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)

        // The string is written between roe and dividendYield with no flag. This matches the
        // non-null read in createFromParcel, where !! throws if null comes back.
        dest.writeString(reasonableInterval)

        dividendYield?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)
    }
}
