/*
 * Describes a clip cut from a video by start and end offsets, with its cover and titles, and
 * passes it through a Parcel field by field.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LivePlayBackClipData(
    // 视频 id
    var fileId: String? = null,
    // 视频封面图
    var backgroundUrl: String? = null,
    // 用于截取的视频的起始时间
    var startTimeOffset: Long = 0,
    // 用于截取的视频的结束时间
    var endTimeOffset: Long = 0,
    // 视频标题
    var videoClipTitle: String? = null,
    // 视频结尾标题
    var endingTitle: String? = null
): Parcelable {

    /**
     * The write order is string, string, long, long, string, string, and it must match
     * createFromParcel. Reordering one side without the other shifts every later value into the
     * wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileId)
        parcel.writeString(backgroundUrl)
        parcel.writeLong(startTimeOffset)
        parcel.writeLong(endTimeOffset)
        parcel.writeString(videoClipTitle)
        parcel.writeString(endingTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so Android can locate it. It rebuilds the clip
     * positionally, in the same order as writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<LivePlayBackClipData> {
        override fun createFromParcel(parcel: Parcel): LivePlayBackClipData {
            return LivePlayBackClipData(
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size, which Android fills when it unparcels
         * typed arrays.
         */
        override fun newArray(size: Int): Array<LivePlayBackClipData?> {
            return arrayOfNulls(size)
        }
    }
}
