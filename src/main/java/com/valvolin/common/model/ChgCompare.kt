/*
 * Carries two optional doubles and a text through Android parcels. Each nullable double is written
 * as an int presence flag, followed by its value only when the value is present. createFromParcel
 * reads the parts back in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class ChgCompare(
    val big: Double?,
    val small: Double?,
    val text: String?
) : Parcelable {

    /**
     * The write order must match createFromParcel exactly. For example, big = null and small = 2.5
     * writes 0, then 1, then 2.5, then the text.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (big == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(big)
        }
        if (small == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(small)
        }
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChgCompare> {
            override fun createFromParcel(parcel: Parcel): ChgCompare {
                // Each nullable double is preceded by a presence flag
                return ChgCompare(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ChgCompare?> {
                return arrayOfNulls(size)
            }
        }
    }
}
