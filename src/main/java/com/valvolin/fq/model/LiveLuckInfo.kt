/*
 * Holds one live-stream lottery's serial, timing, icon, keyword and state, and passes it between
 * components as a Parcelable. The countdown is worked out from the end time minus a system time
 * stored in the same object. The state helpers compare against the three state constants. These
 * computed getters are left out of fastjson output. writeToParcel and CREATOR must keep the same
 * field order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * 直播抽奖信息数据模型
 */
data class LiveLuckInfo(

    var lotterySn: String? = null,
    var systemMills: Long = 0,
    var lotteryStartMills: Long = 0,
    var lotteryEndMills: Long = 0,

    var lotteryIconUrl: String? = null,
    var keyword: String? = null,

    /*
    1表示未开始，2表示进行中，3表示已结束
     */
    var lotteryState: Int = STATUS_UN_START

) : Parcelable {
    /*
        1表示未开始，2表示进行中，3表示已结束
     */
    companion object {
        const val STATUS_UN_START = 1
        const val STATUS_STARTED = 2
        const val STATUS_DONE = 3
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveLuckInfo> {
            // Reads in the same order writeToParcel writes: serial, then the system, start and end
            // longs, then icon, keyword and state. Reordering either side shifts every later
            // field.
            override fun createFromParcel(parcel: Parcel) = LiveLuckInfo(
                parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readLong(),
                parcel.readString(), parcel.readString(),
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<LiveLuckInfo?>(size)
        }
    }

    /**
     * Excluded so fastjson does not emit an extra countDownMills property taken from this getter.
     */
    @JSONField(serialize = false)
    fun getCountDownMills(): Long {
        // Uses the stored systemMills, not the device clock. For example, end 10000 minus system
        // 4000 gives 6000. The result goes negative once the system time passes the end.
        return lotteryEndMills - systemMills
    }

    @JSONField(serialize = false)
    fun isStatusStarted(): Boolean {
        return lotteryState == STATUS_STARTED
    }

    @JSONField(serialize = false)
    fun isStatusDone(): Boolean {
        return lotteryState == STATUS_DONE
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lotterySn)
        parcel.writeLong(systemMills)
        parcel.writeLong(lotteryStartMills)
        parcel.writeLong(lotteryEndMills)
        parcel.writeString(lotteryIconUrl)
        parcel.writeString(keyword)
        parcel.writeInt(lotteryState)
    }
}
