/*
 * Carries an optional amount, percentile and text through a Parcel. Each number is preceded by an
 * int flag, 0 for null and 1 for present, and the value follows only when the flag is 1.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class Amt(
    val amt: Double?,
    val percentile: Int?,
    val text: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            if (amt == null) {
                dest.writeInt(0)
            } else {
                writeInt(1)
                writeDouble(amt)
            }

            if (percentile == null) {
                dest.writeInt(0)
            } else {
                writeInt(1)
                writeInt(percentile)
            }

            dest.writeString(text)
        }
    }

    companion object CREATOR : Parcelable.Creator<Amt> {
        /**
         * Reads in writeToParcel's order; a 0 flag consumes no value, so amt null and percentile 7
         * arrive as 0, 1, 7, then the text.
         */
        override fun createFromParcel(parcel: Parcel): Amt {
            return Amt(
                if (parcel.readInt() == 0){
                    null
                } else {
                    parcel.readDouble()
                },
                if (parcel.readInt() == 0){
                    null
                } else {
                    parcel.readInt()
                },
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Amt?> {
            return arrayOfNulls(size)
        }
    }
}
