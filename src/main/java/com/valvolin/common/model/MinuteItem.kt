/*
 * Holds one minute-level record of three amounts, three change percentages and a timestamp, and
 * moves it through an Android Parcel. writeToParcel writes the seven nullable fields in
 * declaration order, each as an int flag (0 for null, 1 for present), followed by the value only
 * when it is present. CREATOR.createFromParcel reads the fields back in that same order. The reads
 * must match the writes exactly, because a Parcel stores no field names.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

// 获取分时的
data class MinuteItem(
    val bigAmt: Double?,
    val middleAmt: Double?,
    val smallAmt: Double?,
    val bigChgPercent: Double?,
    val middleChgPercent: Double?,
    val smallChgPercent: Double?,
    // 时间戳
    val timestamp: Long?,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: a null bigAmt writes only a 0, so the reader sees 0, returns null, and does not
        // consume a double.
        if (bigAmt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(bigAmt!!)
        }
        if (middleAmt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(middleAmt!!)
        }
        if (smallAmt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(smallAmt!!)
        }
        if (bigChgPercent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(bigChgPercent!!)
        }
        if (middleChgPercent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(middleChgPercent!!)
        }
        if (smallChgPercent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(smallChgPercent!!)
        }
        // The timestamp is a Long, so it is written with writeLong and must be read with readLong.
        if (timestamp == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(timestamp!!)
        }
    }

    /**
     * The Parcel holds no file descriptors, so this returns 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MinuteItem> = object : Parcelable.Creator<MinuteItem> {
            override fun createFromParcel(`in`: Parcel): MinuteItem {
                // Kotlin evaluates the arguments left to right, so each flag-then-value pair is
                // consumed in the order writeToParcel wrote it.
                return MinuteItem(
                    if (`in`.readInt() == 0) null else `in`.readDouble(),
                    if (`in`.readInt() == 0) null else `in`.readDouble(),
                    if (`in`.readInt() == 0) null else `in`.readDouble(),
                    if (`in`.readInt() == 0) null else `in`.readDouble(),
                    if (`in`.readInt() == 0) null else `in`.readDouble(),
                    if (`in`.readInt() == 0) null else `in`.readDouble(),
                    if (`in`.readInt() == 0) null else `in`.readLong(),
                )
            }

            override fun newArray(size: Int): Array<MinuteItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
