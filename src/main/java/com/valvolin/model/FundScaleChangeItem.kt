/*
 * Carries one scale-change data point: a report period label, an amount and an optional
 * month-on-month value. Reading from and writing to a Parcel follow the same field order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class FundScaleChangeItem(
    val reportPeriodStr: String,
    val amount: Double,
    val monthOnMonthOriginal: Double?,
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes. monthOnMonthOriginal is null when the flag int is
     * 0; a flag of 1 followed by 0.05 gives 0.05.
     */
    private constructor(parcel: Parcel) : this(
        reportPeriodStr = parcel.readString()!!,
        amount = parcel.readDouble(),
        monthOnMonthOriginal = if (parcel.readInt() == 0) null else parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reportPeriodStr)
        parcel.writeDouble(amount)
        // Parcel has no nullable double, so a lone 0 marks null and a 1 is followed by the value.
        if (monthOnMonthOriginal != null) {
            parcel.writeInt(1)
            parcel.writeDouble(monthOnMonthOriginal)
        } else parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FundScaleChangeItem> {
        override fun createFromParcel(parcel: Parcel): FundScaleChangeItem {
            return FundScaleChangeItem(parcel)
        }

        override fun newArray(size: Int): Array<FundScaleChangeItem?> {
            return arrayOfNulls(size)
        }
    }
}
