/*
 * Describes one entry by a name and three optional doubles (ratio, amount and ratioRise) and
 * parcels them in that order. Each double gets a 0/1 presence flag, and the value is written only
 * after a 1.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class IndustryAllocationItem(
    val name:String?,
    val ratio:Double?,
    val amount:Double?,
    val ratioRise:Double?
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // Example: ratio 0.25 writes 1 then 0.25, while a null ratio writes only 0, so 0.0 and
        // null stay distinct.
        ratio?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)
        amount?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)
        ratioRise?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<IndustryAllocationItem> {
        override fun createFromParcel(parcel: Parcel): IndustryAllocationItem {
            return IndustryAllocationItem(
                parcel.readString(),
                if(parcel.readInt()==0) null else parcel.readDouble(),
                if(parcel.readInt()==0) null else parcel.readDouble(),
                if(parcel.readInt()==0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<IndustryAllocationItem?> {
            return arrayOfNulls(size)
        }
    }
}
