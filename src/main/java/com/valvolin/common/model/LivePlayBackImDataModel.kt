/*
 * Packs a playback header and a list of chat messages into one Parcelable, handing each part's
 * bytes to the header and message classes. writeToParcel and CREATOR.createFromParcel share one
 * layout, so a change on one side must be mirrored on the other.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播回播Im
 */
data class LivePlayBackImDataModel(
    var liveStream: LivePlayBackImHeaderInfo? = null,
    var items: List<LivePlayBackImInfo>? = null

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable part is preceded by an int flag, 0 for null and 1 for present; a null
        // liveStream plus a two-item list writes 0, 1, 2 and then two message records.
        if (liveStream == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            liveStream?.writeToParcel(parcel, flags)
        }
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            items?.run {
                parcel.writeInt(this.size)
                forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<LivePlayBackImDataModel> {
        override fun createFromParcel(parcel: Parcel): LivePlayBackImDataModel {
            return LivePlayBackImDataModel(
                parcel.readInt().let {
                    if (it != 0) {
                        LivePlayBackImHeaderInfo.createFromParcel(parcel)
                    } else {
                        null
                    }
                },
                parcel.readInt().let {
                    if (it != 0) {
                        // The count written ahead of the elements sizes the list and bounds the
                        // loop, so an empty list comes back empty rather than null.
                        val size = parcel.readInt()
                        ArrayList<LivePlayBackImInfo>(size).apply {
                            for (index in 0 until size) {
                                add(LivePlayBackImInfo.createFromParcel(parcel))
                            }
                        }
                    } else {
                        null
                    }
                })
        }

        override fun newArray(size: Int): Array<LivePlayBackImDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
