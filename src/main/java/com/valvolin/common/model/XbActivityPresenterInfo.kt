/*
 * Holds one gift entry of an activity: its texts, image URLs, links, id and status. It parcels
 * them as a flat run of seven strings, one long and one int, with no presence flags, because
 * writeString and readString carry null themselves. XbActivityModel reads each gift in its list
 * through CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 *  活动礼物信息实体类
 */
data class XbActivityPresenterInfo(
    var acquireInfo: String? = null,
    var bigImageUrl: String? = null,
    var noAcquireInfo: String? = null,
    var noAuthorityUrl: String? = null,
    var presentId: Long = 0,
    var status: Int = 0,
    var thumbnailUrl: String? = null,
    var title: String? = null,
    var url: String? = null
) : Parcelable {
    /**
     * The reads follow writeToParcel field by field. If two string reads are swapped, those fields
     * silently trade values, because all the strings share one type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(acquireInfo)
        parcel.writeString(bigImageUrl)
        parcel.writeString(noAcquireInfo)
        parcel.writeString(noAuthorityUrl)
        // presentId and status are non-null primitives, so they are written directly. Their
        // default is 0.
        parcel.writeLong(presentId)
        parcel.writeInt(status)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(title)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<XbActivityPresenterInfo> {
        override fun createFromParcel(parcel: Parcel): XbActivityPresenterInfo {
            return XbActivityPresenterInfo(parcel)
        }

        override fun newArray(size: Int): Array<XbActivityPresenterInfo?> {
            return arrayOfNulls(size)
        }
    }

}
