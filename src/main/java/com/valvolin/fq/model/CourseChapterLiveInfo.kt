/*
 * Describes a chapter's live session: its room, start time, status and replay URL. It can be
 * passed either by Java serialization or as a Parcelable. writeToParcel writes the six properties
 * in declaration order. CREATOR rebuilds them positionally in the same order. isHasLiveVideo is
 * derived from the replay URL and is kept out of fastjson output.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

data class CourseChapterLiveInfo @JvmOverloads constructor(
    var appId: Long = 0,
    var liveSn: String? = null,
    var liveReplayUrl: String? = null,
    var liveRoomId: String? = null,
    var liveStartTime: Long = 0,
    var liveStatus: Int = 0, // 直播状态 0未开始 1直播中  2直播结束
) : Serializable, Parcelable {

    @JSONField(serialize = false)
    fun isHasLiveVideo(): Boolean {
        // A URL that is null, empty or only whitespace such as " " yields false.
        return !liveReplayUrl.isNullOrBlank()
    }

    companion object {
        // 未开始
        const val LIVE_STATUS_UNSTART = 0
        // 直播中
        const val LIVE_STATUS_LIVEING = 1
        // 直播结束
        const val LIVE_STATUS_DONE = 2

        @JvmField
        val CREATOR: Parcelable.Creator<CourseChapterLiveInfo> = object : Parcelable.Creator<CourseChapterLiveInfo> {
            override fun createFromParcel(parcel: Parcel): CourseChapterLiveInfo {
                // These reads are positional constructor arguments and must match the write
                // sequence: Long, three Strings, Long, Int. Swapping two String fields would
                // silently exchange their values.
                return CourseChapterLiveInfo(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<CourseChapterLiveInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The String fields may be null. writeString records that, and readString restores it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(appId)
        parcel.writeString(liveSn)
        parcel.writeString(liveReplayUrl)
        parcel.writeString(liveRoomId)
        parcel.writeLong(liveStartTime)
        parcel.writeInt(liveStatus)
    }
}
