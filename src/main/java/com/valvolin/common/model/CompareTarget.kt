/*
 * Holds one compared item as a Parcelable: symbol, names, change percent, year-on-year figure,
 * amount and link. writeToParcel and createFromParcel mirror each other field by field, so adding
 * or moving a field means changing both at the same position.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class CompareTarget(val symbol: String?,
                         val name: String?,
                         val showName: String?,
                         val chgPercent: Double?,
                         val yearOnYear: Double?,
                         val amt: Double?,
                         val link: String?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompareTarget> = object : Parcelable.Creator<CompareTarget> {
            // Reads in write order: three strings, then each nullable Double as an Int flag
            // followed by the value only when the flag is nonzero, then link.
            override fun createFromParcel(source: Parcel): CompareTarget = CompareTarget(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else source.readDouble(),
                    source.readString()
            )

            override fun newArray(size: Int): Array<CompareTarget?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(symbol)
        dest.writeString(name)
        dest.writeString(showName)
        // Parcel has no nullable double, so 0 marks null and 1 marks a value that follows; for
        // example, chgPercent = 2.5 writes 1 and then 2.5.
        if (chgPercent == null) {
            dest.writeInt(0)

        } else {
            dest.writeInt(1)
            dest.writeDouble(chgPercent)
        }
        if (yearOnYear == null) {
            dest.writeInt(0)

        } else {
            dest.writeInt(1)
            dest.writeDouble(yearOnYear)
        }
        if (amt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(amt)
        }
        dest.writeString(link)
    }
}
