/*
 * Carries share details for a live room between Android components by flattening its four nullable
 * strings into a Parcel and rebuilding them through CREATOR. The write order in writeToParcel and
 * the read order in createFromParcel must match field for field.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LiveRoomShareInfo(
    var desc:String?=null,
    var imgUrl:String?=null,
    var title:String?=null,
    var url:String?=null
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(desc)
        out.writeString(imgUrl)
        out.writeString(title)
        out.writeString(url)
    }
    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<LiveRoomShareInfo> =object :Parcelable.Creator<LiveRoomShareInfo>{
            override fun createFromParcel(parcel: Parcel): LiveRoomShareInfo {
                // Arguments are read positionally, so they arrive as desc, imgUrl, title, url.
                return LiveRoomShareInfo(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())
            }

            override fun newArray(size: Int): Array<LiveRoomShareInfo?> {
                return arrayOfNulls(size)
            }

        }
    }
}
