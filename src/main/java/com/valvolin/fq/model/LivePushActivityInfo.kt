/*
 * Holds a live-stream push activity record that fastjson can fill and that Android components can
 * pass around as a Parcelable. The type predicates and isValid compare activityType with the
 * companion constants, and isValid also checks the serial numbers and the URLs each type needs.
 * writeToParcel and readFromParcel must walk the fields in the same order: three strings, then
 * five nullable fields each preceded by a 0/1 presence int, then the string list.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * activityType defaults to the unknown constant, so an instance built without a type still passes
 * the first check in isValid.
 */
data class LivePushActivityInfo(
    var liveSn: String? = null,
    var activitySn: String? = null,
    var activityName: String? = null,
    var activityType: Int? = ACTIVITY_TYPE_UNKNOWN,// 0 H5 URL,1 课程购买,2 会员购买,3 URL SCHEME
    var activityTime: Long? = 0,
    var dailyTime: Long? = 0,
    var bizDataMap: LivePushActivityBizMapData? = null,
    var activityDataMap: LivePushActivityMapData? = null,
    var to: List<String>? = null
) : Parcelable {

    /**
     * serialize = false keeps fastjson from treating these is-prefixed methods as getters and
     * writing them out as extra boolean properties.
     */
    @JSONField(serialize = false)
    fun isCoursePayType(): Boolean {
        return activityType == ACTIVITY_TYPE_COURSE
    }

    @JSONField(serialize = false)
    fun isH5UrlType(): Boolean {
        // Scheme jumps count as H5 here, so callers that branch on this handle both link kinds
        // alike.
        return activityType == ACTIVITY_TYPE_H5_URL || activityType == ACTIVITY_TYPE_SCHEME
    }

    @JSONField(serialize = false)
    fun isUnknownType(): Boolean {
        return activityType == ACTIVITY_TYPE_UNKNOWN
    }

    @JSONField(serialize = false)
    fun isValid(): Boolean {
        // A null or unlisted type fails here, because null is not in the list, while the unknown
        // value -1 is accepted.
        if (activityType !in listOf(
                ACTIVITY_TYPE_H5_URL,
                ACTIVITY_TYPE_COURSE,
                ACTIVITY_TYPE_VIP,
                ACTIVITY_TYPE_SCHEME,
                ACTIVITY_TYPE_UNKNOWN
            )
        ) {
            return false
        }
        // Both serial numbers are required for every type, and blank counts as missing.
        if (liveSn.isNullOrBlank() || activitySn.isNullOrBlank()) {
            return false
        }
        when (activityType) {
            ACTIVITY_TYPE_H5_URL,
            ACTIVITY_TYPE_VIP,
            ACTIVITY_TYPE_SCHEME,
            ACTIVITY_TYPE_UNKNOWN -> {
                // Every type except course needs only a jump URL and a picture URL.
                if (activityDataMap?.activityJumpUrl.isNullOrBlank()) {
                    return false
                }
                if (activityDataMap?.activityPicUrl.isNullOrBlank()) {
                    return false
                }
                return true
            }

            ACTIVITY_TYPE_COURSE -> {
                // A missing map or flowId falls back to 0. For example, a course activity with no
                // bizDataMap returns false here.
                if ((bizDataMap?.flowId
                        ?: 0L) <= 0
                ) {
                    return false
                }
                if (activityDataMap?.activityJumpUrl.isNullOrBlank()) {
                    return false
                }
                if (activityDataMap?.activityBackgroundPicUrl.isNullOrBlank()) {
                    return false
                }
                if (activityDataMap?.activityDetailPicUrl.isNullOrBlank()) {
                    return false
                }
                if (activityDataMap?.activityTopCoverUrl.isNullOrBlank()) {
                    return false
                }
                return true
            }
        }
        return true
    }

    @JSONField(serialize = false)
    fun isVipPayType(): Boolean {
        return activityType == ACTIVITY_TYPE_VIP
    }

    companion object {
        // region 活动类型
        // ==============================================
        const val ACTIVITY_TYPE_H5_URL = 0 // 0 H5 URL跳转
        const val ACTIVITY_TYPE_COURSE = 1 // 1 课程购买
        const val ACTIVITY_TYPE_VIP = 2 // 2 会员购买
        const val ACTIVITY_TYPE_SCHEME = 3 // 3 URL SCHEME跳转
        const val ACTIVITY_TYPE_UNKNOWN = -1 // 未知
        // endregion


        @JvmField
        val CREATOR = object : Parcelable.Creator<LivePushActivityInfo> {
            override fun createFromParcel(parcel: Parcel): LivePushActivityInfo {
                return readFromParcel(parcel)
            }

            override fun newArray(size: Int): Array<LivePushActivityInfo?> {
                return arrayOfNulls(size)
            }
        }

        private fun readFromParcel(parcel: Parcel): LivePushActivityInfo {
            return LivePushActivityInfo(
                liveSn = parcel.readString(),
                activitySn = parcel.readString(),
                activityName = parcel.readString(),
                activityType = if (parcel.readInt() == 0) null else parcel.readInt(),
                activityTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                dailyTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                bizDataMap = if (parcel.readInt() == 0) null else LivePushActivityBizMapData.CREATOR.createFromParcel(
                    parcel
                ),
                activityDataMap = if (parcel.readInt() == 0) null else LivePushActivityMapData.CREATOR.createFromParcel(
                    parcel
                ),
                to = parcel.createStringArrayList(),
            )
        }
    }




    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(liveSn)
        writeString(activitySn)
        writeString(activityName)
        // A present value writes 1 and then the value, while a null writes only 0. For example,
        // activityTime 5 writes 1 then 5L, and a null activityTime writes just 0.
        when (activityType) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(activityType!!)
            }
        }
        when (activityTime) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeLong(activityTime!!)
            }
        }
        when (dailyTime) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeLong(dailyTime!!)
            }
        }
        when (bizDataMap) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                // Nested objects write their own fields inline, so the matching CREATOR in
                // readFromParcel must consume exactly what they write.
                bizDataMap!!.writeToParcel(parcel, flags)
            }
        }
        when (activityDataMap) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                activityDataMap!!.writeToParcel(parcel, flags)
            }
        }
        // The list is written last and read back by createStringArrayList, which returns null when
        // a null list was written.
        writeStringList(to)
    }
}
