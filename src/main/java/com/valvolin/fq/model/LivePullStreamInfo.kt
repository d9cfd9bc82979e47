/*
 * Makes the three stream address strings Parcelable. writeToParcel and createFromParcel pair up by
 * position: type, then domain, then path.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播课-拉流地址
 */
data class LivePullStreamInfo(
    var streamUrlType: String? = null,  // 拉流地址类型
    var streamDomain: String? = null,   // 拉流地址域名
    var streamPathUrl: String? = null   // 拉流地址路径
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel stores values without names, so reordering these writes without matching the
     * reads in CREATOR would silently put the domain into the type field. Nulls round-trip as
     * null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(streamUrlType)
        out.writeString(streamDomain)
        out.writeString(streamPathUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LivePullStreamInfo> {
            override fun createFromParcel(parcel: Parcel): LivePullStreamInfo {
                return LivePullStreamInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<LivePullStreamInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
