/*
 * Carries one news entry (id, content, time, content address, day time and focus flag) through a
 * Parcel as three longs interleaved with two strings, then the flag as an int. As a plain class
 * rather than a data class, it compares by reference.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class NewsLetter7x24Info(
    var newsId: Long = 0,
    var content: String? = null,
    var time: Long = 0,
    var contentUrl: String? = null,
    var dayTime: Long = 0,
    var focusFlag: Boolean = false,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(newsId)
        parcel.writeString(content)
        parcel.writeLong(time)
        parcel.writeString(contentUrl)
        parcel.writeLong(dayTime)
        // The flag is written as 1 or 0, and createFromParcel treats any nonzero int as true.
        parcel.writeInt(if (focusFlag) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsLetter7x24Info> {
        override fun createFromParcel(parcel: Parcel): NewsLetter7x24Info {
            return NewsLetter7x24Info(
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NewsLetter7x24Info?> {
            return arrayOfNulls(size)
        }
    }
}
