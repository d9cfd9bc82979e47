/*
 * Holds a feed session's type, time and display text, with parcel support and Java serialization.
 * The three fields are written and read in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

data class FeedSessionInfo (var type: Int = -1,
                            var contentAt: Long = 0,
                            var displayTime: String? = null) : Parcelable,Serializable{


    companion object CREATOR : Parcelable.Creator<FeedSessionInfo> {
        override fun createFromParcel(parcel: Parcel): FeedSessionInfo {
            return FeedSessionInfo(
                parcel.readInt(),
                parcel.readLong(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FeedSessionInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order must match createFromParcel: int, long, then a possibly null string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeLong(contentAt)
        parcel.writeString(displayTime)
    }

    /**
     * Always false here, and kept out of fastjson output by JSONField(serialize = false).
     */
    @JSONField(serialize = false)
    fun isHideSessionCard(): Boolean {
        return false
    }
}
