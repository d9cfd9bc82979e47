/*
 * Records a user id and a follow status as a long and an int, and can be passed as either a
 * Parcelable or a Serializable. The companion defines the follow-status values, plus a separate
 * pair of flags for whether following is allowed.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 关注的信息
 */
data class AttentionInfo(var userId: Long = 0, var followStatus: Int = STATUS_UN_FOLLOWING) :
    Parcelable, Serializable {
    /**
     * Reads a long and then an int, mirroring writeToParcel. Any int is restored as it is, so
     * STATUS_UNKNOWN (-1) survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeInt(followStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * 未知关注状态
         */
        const val STATUS_UNKNOWN = -1

        /**
         * 未关注
         */
        const val STATUS_UN_FOLLOWING = 0

        /**
         * 已关注
         */
        const val STATUS_FOLLOWING = 1

        /**
         * 可关注
         */
        const val ENABLE_FOLLOW = 1

        /**
         * 不可关注
         */
        const val DISABLE_FOLLOW = 0

        @JvmField
        val CREATOR = object : Parcelable.Creator<AttentionInfo> {
            override fun createFromParcel(parcel: Parcel): AttentionInfo {
                return AttentionInfo(parcel)
            }

            override fun newArray(size: Int): Array<AttentionInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
