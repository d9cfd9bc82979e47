/*
 * Holds the IDs a live room page needs and carries them across Android components as a Parcelable.
 * writeToParcel and CREATOR must handle the five fields in the same order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class LivePageExtras(
    // 业务 APP ID
    var businessAppId: Long = 0,

    // 业务直播间号
    var businessRoomId: String? = null,

    // 推广渠道号
    var xbReferrer: String? = null,

    // 直播场次唯一标识
    var liveSn: String? = null,

    var courseProductId: String? = null
): Parcelable {
    /**
     * Kept out of fastjson output so this derived flag is not written as a field. It is true only
     * for a positive app ID and a room ID with at least one non-space character, so (5, " ") gives
     * false.
     */
    @JSONField(serialize = false)
    fun isValid(): Boolean = businessAppId > 0 && !businessRoomId.isNullOrBlank()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(businessAppId)
        parcel.writeString(businessRoomId)
        parcel.writeString(xbReferrer)
        parcel.writeString(liveSn)
        parcel.writeString(courseProductId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR lets Android find it as the Parcelable creator. It reads
     * positionally, long first and then four strings, exactly mirroring writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<LivePageExtras> {
        override fun createFromParcel(parcel: Parcel): LivePageExtras {
            return LivePageExtras(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LivePageExtras?> {
            return arrayOfNulls(size)
        }
    }
}
