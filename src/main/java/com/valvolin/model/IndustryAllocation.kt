/*
 * Groups allocation items under a report period string and parcels them as the string, then the
 * item count, then each item written by IndustryAllocationItem itself. The list is non-null, so
 * there is no presence flag, and an empty list writes just a count of 0.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class IndustryAllocation(
    val reportPeriodStr:String?,
    val list:MutableList<IndustryAllocationItem>
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reportPeriodStr)
        dest.writeInt(list.size)
        list.forEach {
            it.writeToParcel(dest,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<IndustryAllocation> {
        override fun createFromParcel(parcel: Parcel): IndustryAllocation {
            return IndustryAllocation(
                parcel.readString(),
                parcel.readInt().let { count ->
                    ArrayList<IndustryAllocationItem>(count).apply {
                        repeat(count){
                            add(IndustryAllocationItem.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<IndustryAllocation?> {
            return arrayOfNulls(size)
        }
    }
}
