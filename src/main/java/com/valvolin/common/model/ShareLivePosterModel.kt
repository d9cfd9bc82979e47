/*
 * Moves the data for a live-stream share poster across an Android Parcel. writeToParcel writes the
 * fields in the order liveSn, liveRoomId, the live flag, then the image URL, and
 * CREATOR.createFromParcel reads them back in that same order. Both methods must change together,
 * or the fields will be read into the wrong slots.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 分享直播海报实体
 */
data class ShareLivePosterModel @JvmOverloads constructor(
    var liveSn: String? = null,
    var liveRoomId: String? = null,
    var isLiveIng: Boolean = false,
    var sharePosterImageUrl: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(liveSn)
        parcel.writeString(liveRoomId)
        // A Parcel has no Boolean write here, so the flag goes in as an int. true writes 1, and
        // the reader treats any nonzero value as true.
        parcel.writeInt(if (isLiveIng) 1 else 0)
        parcel.writeString(sharePosterImageUrl)
    }

    companion object CREATOR : Parcelable.Creator<ShareLivePosterModel> {
        override fun createFromParcel(parcel: Parcel): ShareLivePosterModel {
            // The arguments are read by position, so their order must match the write order
            // exactly.
            return ShareLivePosterModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ShareLivePosterModel?> {
            return arrayOfNulls(size)
        }
    }
}
