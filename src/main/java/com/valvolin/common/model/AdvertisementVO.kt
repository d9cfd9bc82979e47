/*
 * Makes an advertisement record (id, image URL, jump link, name) passable through Android Parcels,
 * writing its fields in declaration order and reading them back in that same order through
 * CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 广告VO
 */
data class AdvertisementVO(
    var adId: Long = 0,
    var adImgUrl: String? = null,
    var adJumpLink: String? = null,
    var adName: String? = null,
) : Parcelable {
    /**
     * Field order here must match the constructor argument order in createFromParcel, and
     * writeString keeps null strings as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(adId)
        parcel.writeString(adImgUrl)
        parcel.writeString(adJumpLink)
        parcel.writeString(adName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdvertisementVO> {
        override fun createFromParcel(parcel: Parcel): AdvertisementVO {
            return AdvertisementVO(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<AdvertisementVO?> {
            return arrayOfNulls(size)
        }
    }
}
