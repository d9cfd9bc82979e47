/*
 * Holds one selectable feedback option, which can travel as a Parcelable or through java.io
 * serialization. The parcel form writes a marker before the id, so a null id round-trips.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class LiveFeedBackCommonItemInfo(var id: Long? = 0L,
                                var text: String? = null,
                                var isSelected: Boolean = false): Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        id.let {
            // Marker 0 means a null id; id 42 writes 1, then 42.
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
        out.writeString(text)
        // The flag is stored as an int; on read, any nonzero value becomes true.
        out.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<LiveFeedBackCommonItemInfo> {
        override fun createFromParcel(parcel: Parcel): LiveFeedBackCommonItemInfo {
            // Arguments are evaluated left to right, so the marker, the optional long, the text
            // and the flag are read in write order.
            return LiveFeedBackCommonItemInfo(if (parcel.readInt() == 0) null else parcel.readLong(), parcel.readString(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<LiveFeedBackCommonItemInfo?> {
            return arrayOfNulls(size)
        }

    }
}
