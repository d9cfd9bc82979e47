/*
 * Holds a mix video URL together with the video's width and height and its board's width and
 * height. It carries them across a Parcel as one string followed by four ints.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 带货视频信息
 */
data class LiveSmallVideoInfo(
    // 带货视频url
    var mixVideoUrl: String? = null,
    // 带货视频宽度
    var mixVideoWidth: Int = 0,
    // 带货视频高度
    var mixVideoHeight: Int = 0,
    // 带货视频画板宽度
    var mixBoardWidth: Int = 0,
    // 带货视频画板高度
    var mixBoardHeight: Int = 0
): Parcelable {

    /**
     * Reads the string and then the four ints in the order writeToParcel writes them. Changing the
     * order on either side would swap the video and board sizes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Field order here is the wire format that the Parcel constructor expects.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mixVideoUrl)
        parcel.writeInt(mixVideoWidth)
        parcel.writeInt(mixVideoHeight)
        parcel.writeInt(mixBoardWidth)
        parcel.writeInt(mixBoardHeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveSmallVideoInfo> {
        override fun createFromParcel(parcel: Parcel): LiveSmallVideoInfo {
            return LiveSmallVideoInfo(parcel)
        }

        override fun newArray(size: Int): Array<LiveSmallVideoInfo?> {
            return arrayOfNulls(size)
        }
    }

}
