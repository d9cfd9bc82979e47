/*
 * Carries share details as four nullable strings and makes them Parcelable. writeToParcel writes
 * the fields in declaration order and CREATOR reads them back by position into the constructor, so
 * both sides must keep the same order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LivePlayBackShareInfo(
    var desc: String? = null,     // 描述
    var imgUrl: String? = null,   // 图url
    var title: String? = null,    // 标题
    var url: String? = null       // 跳转地址
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null strings are written and read back as null, so an unset field survives the round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(desc)
        out.writeString(imgUrl)
        out.writeString(title)
        out.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LivePlayBackShareInfo> {
            override fun createFromParcel(parcel: Parcel): LivePlayBackShareInfo {
                return LivePlayBackShareInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<LivePlayBackShareInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
