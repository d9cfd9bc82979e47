/*
 * Carries one audio stream's bitrate, codec and sampling rate, and can be passed on as Java
 * Serializable or written to and read from an Android Parcel in field order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class MediaAudioStreamItem(
    var bitrate: Long = 0,
    var codec: String? = null,
    var samplingRate: Long = 0
) : Serializable, Parcelable {
    companion object CREATOR : Parcelable.Creator<MediaAudioStreamItem> {
        override fun createFromParcel(parcel: Parcel): MediaAudioStreamItem {
            // Reads must follow the order writeToParcel uses (Long, String, Long), or bitrate and
            // samplingRate would swap values.
            return MediaAudioStreamItem(parcel.readLong(), parcel.readString(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<MediaAudioStreamItem?> {
            return arrayOfNulls(size)
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(bitrate)
        parcel.writeString(codec)
        parcel.writeLong(samplingRate)
    }

    override fun describeContents(): Int {
        return 0
    }
}
