/*
 * Holds one quote snapshot as a Parcelable so it can cross Android component boundaries.
 * writeToParcel and CREATOR.createFromParcel must handle fields in the same order: symbol,
 * current, currentStr, chg, chgStr, chgPercent, avg, marketTip. Any reordering or added field must
 * change both together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * currentStr and chgStr are mutable and default to null, so display text can be set after
 * construction while the numeric values stay fixed.
 */
data class RealTime(
    val symbol: String?,
    val current: Double?,
    var currentStr: String? = null,
    val chg: Double?,
    var chgStr: String? = null,
    val chgPercent: Double?,
    val avg: Double?,
    val marketTip: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(symbol)
        // For current = 12.5 this writes int 1 then 12.5; for null it writes only int 0, so the
        // reader must skip readDouble in that case.
        if (current == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(current)
        }
        parcel.writeString(currentStr)
        if (chg == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(chg)
        }
        parcel.writeString(chgStr)
        if (chgPercent == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(chgPercent)
        }
        // avg directly follows chgPercent with no string between, which matches the two
        // consecutive flag reads in createFromParcel.
        if (avg == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(avg)
        }
        parcel.writeString(marketTip)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RealTime> {
            override fun createFromParcel(parcel: Parcel): RealTime {
                // Nullable doubles are preceded by a presence flag (0 = null)
                return RealTime(
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<RealTime?> {
                return arrayOfNulls(size)
            }
        }
    }
}
