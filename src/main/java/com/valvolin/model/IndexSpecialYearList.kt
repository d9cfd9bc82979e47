/*
 * Parcels a year limit and a time limit as a plain int followed by a long. Both are non-null
 * primitives, so no presence flags are written.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class IndexSpecialYearList(
    val yearLimit:Int,
    val timeLimit:Long
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(yearLimit)
        dest.writeLong(timeLimit)
    }

    companion object CREATOR : Parcelable.Creator<IndexSpecialYearList> {
        override fun createFromParcel(parcel: Parcel): IndexSpecialYearList {
            // Reads the int and then the long, exactly the write order.
            return IndexSpecialYearList(parcel.readInt(),parcel.readLong())
        }

        override fun newArray(size: Int): Array<IndexSpecialYearList?> {
            return arrayOfNulls(size)
        }
    }
}
