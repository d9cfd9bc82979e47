package com.valvolin.chart.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One trading session of a time-sharing day, as the labels under the chart show it: [start] at the
 * left of the session, [end] at its right (for example "09:30" and "11:30"). Parcelable because
 * [com.valvolin.common.model.Minute] carries a list of them between screens.
 */
data class Range(
    val start: String,
    val end: String
) : Parcelable {
    private constructor(source: Parcel) : this(source.readString() ?: "", source.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(start)
        dest.writeString(end)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Range> = object : Parcelable.Creator<Range> {
            override fun createFromParcel(source: Parcel): Range = Range(source)
            override fun newArray(size: Int): Array<Range?> = arrayOfNulls(size)
        }
    }
}
