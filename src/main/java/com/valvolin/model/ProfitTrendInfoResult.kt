/*
 * Carries one reporting-period profit figure so it can be passed between Android components as a
 * Parcel. writeToParcel and CREATOR.createFromParcel must agree field for field. Each nullable
 * Double is preceded by an Int flag, 0 for null and 1 for present, while the Longs and the String
 * are written directly.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class ProfitTrendInfoResult(
    var amount: Double? = null,
    var reportPeriod: Long = 0,
    var reportPeriodStr: String? = null,
    var reportYear: Long = 0,
    var yearOnYearOriginal: Double? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag tells the reader whether to call readDouble. Without it, the following
        // reportPeriod Long would be read from the wrong position.
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount!!)
        }
        parcel.writeLong(reportPeriod)
        parcel.writeString(reportPeriodStr)
        parcel.writeLong(reportYear)
        if (yearOnYearOriginal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(yearOnYearOriginal!!)
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side shifts every later
     * field.
     */
    companion object CREATOR : Parcelable.Creator<ProfitTrendInfoResult> {
        override fun createFromParcel(parcel: Parcel): ProfitTrendInfoResult {
            return ProfitTrendInfoResult(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<ProfitTrendInfoResult?> {
            return arrayOfNulls(size)
        }
    }
}
