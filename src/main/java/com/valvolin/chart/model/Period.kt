/*
 * Holds a chart period's name, period code and outside-handling flag, and passes them through an
 * Android Parcel in one fixed field order.
 */
package com.valvolin.chart.model

import android.os.Parcel
import android.os.Parcelable

data class Period(val name: String, val period: String, val isHandleOutside: Boolean = false): Parcelable {
    fun isMinuteKline(): Boolean {
        // Only these four codes count; any other code, such as "m5", returns false.
        return period == "m15" || period == "m30" || period == "m60" || period == "m120"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(period)
        out.writeInt(if (isHandleOutside) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Period> {
        override fun createFromParcel(parcel: Parcel): Period {
            // Must read in writeToParcel's order; any nonzero int means true.
            return Period(parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Period?> {
            return arrayOfNulls(size)
        }
    }
}
