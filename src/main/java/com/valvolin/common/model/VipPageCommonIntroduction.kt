/*
 * Carries four nullable texts for one introduction entry (image, title, redirect target,
 * description) and parcels them as four strings. createFromParcel reads them back by position, so
 * the write order and the read order must match. Otherwise values land in the wrong fields.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * des：通用介绍(直播、工具、）
 */
data class VipPageCommonIntroduction @JvmOverloads constructor(
    /**  缩略图 */
    var imgUrl: String? = null,
    /**  标题 */
    var title: String? = null,
    /**  跳转地址 */
    var redirectUrl: String? = null,
    /** 说明 */
    var introduction: String? = null
) : Parcelable, Serializable {

    companion object CREATOR : Parcelable.Creator<VipPageCommonIntroduction> {
        override fun createFromParcel(parcel: Parcel): VipPageCommonIntroduction {
            return VipPageCommonIntroduction(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VipPageCommonIntroduction?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel.writeString accepts null and readString returns it as null, so null fields survive
     * the round trip without a separate presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeString(title)
        parcel.writeString(redirectUrl)
        parcel.writeString(introduction)
    }
}
