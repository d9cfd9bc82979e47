/*
 * Holds one live-history tag as a Long id, which defaults to -1, and a nullable label. It is
 * written to a Parcel as a long followed by a string, and createFromParcel reads them back in that
 * exact order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 描述：直播历史-Tag
 */
data class LiveHistoryTabItemModel @JvmOverloads constructor(
    var id: Long = -1,
    var label: String? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveHistoryTabItemModel> {
        override fun createFromParcel(`in`: Parcel): LiveHistoryTabItemModel {
            // readLong must match the writeLong in writeToParcel, since a 32-bit read would
            // misalign the label that follows.
            val id = `in`.readLong()
            val label = `in`.readString()
            return LiveHistoryTabItemModel(id, label)
        }

        override fun newArray(size: Int): Array<LiveHistoryTabItemModel?> {
            return arrayOfNulls<LiveHistoryTabItemModel>(size)
        }
    }

}
