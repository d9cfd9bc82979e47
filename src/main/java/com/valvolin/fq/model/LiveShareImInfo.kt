/*
 * Carries a name and an optional VIP flag across Parcel boundaries, writing a presence marker
 * before the nullable Boolean so that a null flag survives the round trip. createFromParcel must
 * read the fields in the same order that writeToParcel wrote them.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LiveShareImInfo(
    var name:String?=null,
    var isVip:Boolean?=false
): Parcelable {
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        val vip = isVip
        // A leading 0 marks a null value; otherwise 1 is followed by the flag itself
        if (vip == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (vip) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveShareImInfo> = object : Parcelable.Creator<LiveShareImInfo> {
            override fun createFromParcel(parcel: Parcel): LiveShareImInfo {
                val name = parcel.readString()
                var isVip: Boolean? = null
                val vipMarker = parcel.readInt()
                // Any nonzero marker counts as present: a marker of 1 followed by 0 gives false,
                // while a lone 0 leaves isVip null.
                if (vipMarker != 0) {
                    isVip = parcel.readInt() != 0
                }
                return LiveShareImInfo(name, isVip)
            }

            override fun newArray(size: Int): Array<LiveShareImInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
