/*
 * Holds one day of the vip study card: a date string plus three flags saying whether the day is
 * today, lies before today, and whether its check-in task is done. writeToParcel stores the string
 * and then each flag as an int, 1 or 0. The private parcel constructor reads them back in the same
 * order and treats any nonzero int as true. equals, hashCode and toString are written out by hand
 * over the same four fields.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 描述: vip模块首页 - 学习卡片
 */
data class HomeVipStudyDayInfo @JvmOverloads constructor(
    // 时间
    var dateString: String? = null,
    // 是否是“今天”
    var isToday: Boolean = false,
    // 是否是 ”今天“之前的
    var isBefore: Boolean = false,
    // 是否完成打卡任务
    var isFinishMission: Boolean = false


) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeVipStudyDayInfo> {
            // Delegates to the private parcel constructor, so the field order is defined there and
            // in writeToParcel.
            override fun createFromParcel(parcel: Parcel) = HomeVipStudyDayInfo(parcel)
            override fun newArray(size: Int) = arrayOfNulls<HomeVipStudyDayInfo?>(size)
        }
    }

    /**
     * The reads must follow writeToParcel field by field; the three flags are all plain ints, so
     * swapping two of them would mix them up without any error.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    ) {
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeVipStudyDayInfo) return false

        if (dateString != other.dateString) return false
        if (isToday != other.isToday) return false
        if (isBefore != other.isBefore) return false
        if (isFinishMission != other.isFinishMission) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dateString?.hashCode() ?: 0
        // Example: dateString null, isToday true, the rest false gives 0, then 31*0+1=1, then
        // 31*1+0=31, then 31*31+0=961.
        result = 31 * result + (if (isToday) 1 else 0)
        result = 31 * result + (if (isBefore) 1 else 0)
        result = 31 * result + (if (isFinishMission) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "HomeVipStudyDayInfo(dateString=$dateString, isToday=$isToday, isBefore=$isBefore, isFinishMission=$isFinishMission)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dateString)
        parcel.writeInt(if (isToday) 1 else 0)
        parcel.writeInt(if (isBefore) 1 else 0)
        parcel.writeInt(if (isFinishMission) 1 else 0)
    }
}
