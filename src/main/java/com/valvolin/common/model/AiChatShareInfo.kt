/*
 * Packs a share's title, description, image address, link and mini-program id and page path into a
 * Parcel so it can pass between Android components. CREATOR reads the six nullable strings back by
 * position, so writeToParcel and createFromParcel must list the fields in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AiChatShareInfo(

    var title: String? = null,

    var desc: String? = null,

    var imgUrl: String? = null,

    var link: String? = null,

    var shareMiniWxUserId: String? = null, // 小程序的原始ID

    var shareMiniWxPath: String? = null, // 小程序的页面路径

) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AiChatShareInfo> {
        override fun createFromParcel(parcel: Parcel): AiChatShareInfo {
            return AiChatShareInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AiChatShareInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this order in step with createFromParcel; writeString accepts null, so empty fields
     * survive the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(imgUrl)
        dest.writeString(link)
        dest.writeString(shareMiniWxUserId)
        dest.writeString(shareMiniWxPath)
    }

}
