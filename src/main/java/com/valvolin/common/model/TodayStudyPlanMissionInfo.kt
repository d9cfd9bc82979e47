/*
 * Holds one mission entry of a day's study plan and can be passed through an Android Parcel or
 * built from JSON by fastjson. Fields travel through the parcel as a fixed sequence: writeToParcel
 * writes them and CREATOR reads them back in the same positions. The isXxx helpers turn the raw
 * validType, liveState and status codes into yes/no answers, and their annotations keep them out
 * of JSON output.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class TodayStudyPlanMissionInfo(
    var id: Long = 0,
    var bgImgUrl: String? = null,
    var liveAvatarUrl: String? = null,
    var liveState: Int = -1,
    var redirectUrl: String? = null,
    var status: Int = 0,
    var subTitleText: String? = null,
    var subTitleTextColor: String? = null,
    var titleText: String? = null,
    var titleTextColor: String? = null,
    var validType: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * A Parcel stores values by position, not by name, so this write order must match the
     * constructor argument order in createFromParcel. Reordering only one side would shift every
     * later value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeLong(id)
        writeString(bgImgUrl)
        writeString(liveAvatarUrl)
        writeInt(liveState)
        writeString(redirectUrl)
        writeInt(status)
        writeString(subTitleText)
        writeString(subTitleTextColor)
        writeString(titleText)
        writeString(titleTextColor)
        writeString(validType)
    }

    /**
     * serialize = false keeps this computed flag out of fastjson output, so the JSON carries only
     * the stored fields.
     */
    @JSONField(serialize = false)
    fun isClickReceiveType() =
        "15" == validType

    @JSONField(serialize = false)
    fun isLiveType() =
        "1" == validType

    /**
     * Returns true only when validType is "1" and liveState is 1. The default liveState of -1
     * gives false.
     */
    @JSONField(serialize = false)
    fun isLiveTypeAndIng() =
        isLiveType() && LIVE_STATUS_ING == liveState

    @JSONField(serialize = false)
    fun isMissionDone() =
        MISSION_STATUS_DONE == status

    /**
     * A null or blank validType returns false before the list lookup runs, so contains only ever
     * sees a non-blank string.
     */
    @JSONField(serialize = false)
    fun isStudyMissionTypeValid(): Boolean =
        validType.run {
            !isNullOrBlank()
                    && StudyPlanModel.MISSION_TYPE_STRING_LIST.contains(this)
        }

    companion object {

        const val LIVE_STATUS_ING: Int = 1
        const val MISSION_STATUS_NOT_DONE: Int = 0
        const val MISSION_STATUS_DONE: Int = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<TodayStudyPlanMissionInfo> {
            // Reads values in exactly the order writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel): TodayStudyPlanMissionInfo = parcel.run {
                TodayStudyPlanMissionInfo(
                    readLong(),
                    readString(),
                    readString(),
                    readInt(),
                    readString(),
                    readInt(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString()
                )
            }

            override fun newArray(size: Int): Array<TodayStudyPlanMissionInfo?> = arrayOfNulls(size)
        }
    }
}
