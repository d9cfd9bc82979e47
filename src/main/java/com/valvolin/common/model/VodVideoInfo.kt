/*
 * Holds the details of one video: its id, subject, URL, cover, width, height, duration, played
 * time and ratio. It can be passed through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel are a matched pair, so the order and type of each field written must
 * equal the order read.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class VodVideoInfo @JvmOverloads constructor(
    var videoId: Long = 0,
    var subject: String? = null,
    var videoUrl: String? = null,
    var videoCover: String? = null,
    var videoWidth: Int = 0,
    var videoHeight: Int = 0,
    var duration: Long = 0,
    var playedTime: Long = 0,
    var videoRatio: Int = 1
) :
    Parcelable {


    override fun toString(): String {
        return "VodVideoInfo(videoId=$videoId, subject=$subject, videoUrl=$videoUrl, videoCover=$videoCover, videoWidth=$videoWidth, videoHeight=$videoHeight, duration=$duration, playedTime=$playedTime, videoRatio=$videoRatio)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This sequence is the wire format: Long, three nullable Strings, two Ints, two Longs, Int.
     * Reordering or retyping one field here without the same change in createFromParcel shifts
     * every later read onto the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(videoId)
        dest.writeString(subject)
        dest.writeString(videoUrl)
        dest.writeString(videoCover)
        dest.writeInt(videoWidth)
        dest.writeInt(videoHeight)
        dest.writeLong(duration)
        dest.writeLong(playedTime)
        dest.writeInt(videoRatio)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VodVideoInfo> = object : Parcelable.Creator<VodVideoInfo> {
            override fun createFromParcel(`in`: Parcel): VodVideoInfo {
                // The values read are passed by position, so they land in constructor order, which
                // equals the write order above.
                return VodVideoInfo(
                    `in`.readLong(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readLong(),
                    `in`.readLong(),
                    `in`.readInt()
                )
            }

            override fun newArray(size: Int): Array<VodVideoInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
