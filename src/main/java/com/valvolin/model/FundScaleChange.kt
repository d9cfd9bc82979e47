/*
 * Groups the scale-change items of one report period and moves them through a Parcel. The nullable
 * longs are each written behind an int flag. The item list is written as a count followed by each
 * item's own parcel form. Reading mirrors writing field by field and hands each item to
 * FundScaleChangeItem.CREATOR.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class FundScaleChange(
    val reportPeriodStr: String?,
    val reportPeriod: Long?,
    val reportYear: Long?,
    val list: List<FundScaleChangeItem>,
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        reportPeriodStr = parcel.readString(),
        reportPeriod = if (parcel.readInt() == 0) null else parcel.readLong(),
        reportYear = if (parcel.readInt() == 0) null else parcel.readLong(),
        list = kotlin.run {
            val size = parcel.readInt()
            val list = mutableListOf<FundScaleChangeItem>()
            repeat(size) {
                list.add(FundScaleChangeItem.CREATOR.createFromParcel(parcel))
            }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reportPeriodStr)
        if (reportPeriod != null) {
            parcel.writeInt(1)
            parcel.writeLong(reportPeriod)
        } else parcel.writeInt(0)
        if (reportYear != null) {
            parcel.writeInt(1)
            parcel.writeLong(reportYear)
        } else parcel.writeInt(0)
        // The count must come before the items so the reader knows how many to read. Items are
        // written inline with no type marker, so they can only be read back with
        // FundScaleChangeItem.CREATOR.
        parcel.writeInt(list.size)
        list.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FundScaleChange> {
        override fun createFromParcel(parcel: Parcel): FundScaleChange {
            return FundScaleChange(parcel)
        }

        override fun newArray(size: Int): Array<FundScaleChange?> {
            return arrayOfNulls(size)
        }
    }
}
