/*
 * Parcelable pair of offsets marking when an explanation starts and ends, both defaulting to zero.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LiveExplainTimeInfo (var endOffset: Long = 0,// 结束时间
                                var startOffset: Long = 0//开始时间
) : Parcelable{

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // End offset goes first, matching the constructor's parameter order so createFromParcel
        // can pass the reads straight through.
        dest.writeLong(this.endOffset)
        dest.writeLong(this.startOffset)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LiveExplainTimeInfo> {
        override fun createFromParcel(parcel: Parcel): LiveExplainTimeInfo {
            // Kotlin evaluates arguments left to right, so the first readLong becomes endOffset
            // and the second becomes startOffset.
            return LiveExplainTimeInfo(parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int) = arrayOfNulls<LiveExplainTimeInfo>(size)
    }
}
