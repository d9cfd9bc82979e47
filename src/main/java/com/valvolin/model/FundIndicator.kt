/*
 * Carries a fund code with three optional indicator items and flattens them into an Android Parcel
 * so the object can pass between components. writeToParcel writes the code, then for each of y1,
 * y3 and y5 a presence flag followed by that item's own fields. CREATOR reads the same sequence
 * back in the same order, so both sides must change together.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 基金风险指标实体类
 */
data class FundIndicator(
    val fundCode: String,
    val y1: FundIndicatorItem?,
    val y3: FundIndicatorItem?,
    val y5: FundIndicatorItem?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fundCode)
        // A 0 flag means null and a 1 means an item follows; for example, y1 null and y3 present
        // writes 0, then 1 followed by twelve doubles.
        if (y1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            y1.writeToParcel(parcel, flags)
        }
        if (y3 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            y3.writeToParcel(parcel, flags)
        }
        if (y5 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            y5.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FundIndicator> {
            // The !! throws if the parcel holds a null string at this position.
            override fun createFromParcel(parcel: Parcel): FundIndicator = FundIndicator(
                fundCode = parcel.readString()!!,
                y1 = if (parcel.readInt() == 0) null else FundIndicatorItem.CREATOR.createFromParcel(parcel),
                y3 = if (parcel.readInt() == 0) null else FundIndicatorItem.CREATOR.createFromParcel(parcel),
                y5 = if (parcel.readInt() == 0) null else FundIndicatorItem.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<FundIndicator?> {
                return arrayOfNulls(size)
            }
        }
    }
}
