/*
 * Wraps a single nullable page title so it can cross component boundaries as a Parcelable, with
 * writeToParcel storing the title and CREATOR reading it back.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LiveRoomSharePageInfo(
    var title:String?=null
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
    }
    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<LiveRoomSharePageInfo> =object :Parcelable.Creator<LiveRoomSharePageInfo>{
            override fun createFromParcel(parcel: Parcel): LiveRoomSharePageInfo {
                return LiveRoomSharePageInfo(parcel.readString())
            }

            override fun newArray(size: Int): Array<LiveRoomSharePageInfo?> {
                // Supplies empty slots when an array of this type is unparceled.
                return arrayOfNulls(size)
            }

        }
    }
}
