/*
 * Makes a countdown value and its show flag Parcelable, writing the Long first and the flag
 * second, the same order in which CREATOR reads them.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LivePushActivityCountdown(
    var value: Long = 0,  // 倒计时的值
    var show: Boolean = false  // 是否展示倒计时。
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(value)
        // show is stored as an int, 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (show) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LivePushActivityCountdown> {
            override fun createFromParcel(parcel: Parcel): LivePushActivityCountdown {
                return LivePushActivityCountdown(
                    parcel.readLong(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<LivePushActivityCountdown?> {
                return arrayOfNulls(size)
            }
        }
    }
}
