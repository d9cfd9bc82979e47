/*
 * Holds one time-indexed segment of playback, with start and end offsets in seconds, a description
 * and an optional quoted product. It also tracks whether a playback position falls inside the
 * segment. It travels through a Parcel, where the fields are written and read back in the same
 * fixed order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.model.DealProductNormalDataInfo
import com.valvolin.txsdk.play.utils.TCTimeUtil

data class TimeIndexItemInfo(
    var id: Long = 0,
    var description: String? = null,
    var timeOffsetStr: String? = null,
    var timeOffset: Long = 0, // 单位秒
    var endTimeOffset: Long = 0,
    var endTimeOffsetStr: String? = null,
    var quote: DealProductNormalDataInfo? = null
) : Parcelable {

    /**
     * Neither this flag nor currentAnimIndex is written to the parcel or to JSON, so a recreated
     * item starts at false and -1.
     */
    @JSONField(serialize = false)
    var isCurrentClip: Boolean = false

    @JSONField(serialize = false)
    var currentAnimIndex: Int = -1

    @JSONField(serialize = false)
    fun checkIsCurrentClip(duration: Long = -1) {
        // Both bounds are inclusive: with offsets 10 and 20, a duration of 20 matches, but 0 or
        // the default -1 never does.
        isCurrentClip = if (duration <= 0) false else duration >= timeOffset && duration <= endTimeOffset
    }

    // 获取间隔时长
    @JSONField(serialize = false)
    fun getIntervalString(): String {
        val time = endTimeOffset - timeOffset
        // An end before the start gives an empty string; offsets 30 and 95 pass 65 to the
        // formatter.
        return if (time >= 0) {
            TCTimeUtil.formattedTime(time)
        } else {
            ""
        }
    }

    @JSONField(serialize = false)
    fun getTimeOffsetMills(): Long {
        // Converts seconds to milliseconds, so 12 becomes 12000.
        return timeOffset * 1000
    }

    override fun describeContents() = 0

    /**
     * The order here must match the constructor argument order in createFromParcel, or the fields
     * are read into the wrong slots.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(description)
        writeString(timeOffsetStr)
        writeLong(timeOffset)
        writeLong(endTimeOffset)
        writeString(endTimeOffsetStr)
        writeParcelable(quote, flags)
    }

    companion object CREATOR : Parcelable.Creator<TimeIndexItemInfo> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            TimeIndexItemInfo(
                readLong(),
                readString(),
                readString(),
                readLong(),
                readLong(),
                readString(),
                readParcelable(TimeIndexItemInfo::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<TimeIndexItemInfo?> {
            return arrayOfNulls(size)
        }
    }
}
