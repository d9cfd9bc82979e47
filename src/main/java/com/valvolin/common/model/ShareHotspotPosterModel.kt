/*
 * Wraps an optional EventFeedDataInfo so it can pass through a Parcel. writeToParcel writes an int
 * flag and then the info's own fields, and CREATOR reads them back in that same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class ShareHotspotPosterModel @JvmOverloads constructor(
    var hotspotInfo: EventFeedDataInfo? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (hotspotInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object's fields follow directly after the 1 flag, so createFromParcel
            // must read them right after that flag.
            hotspotInfo?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareHotspotPosterModel> = object : Parcelable.Creator<ShareHotspotPosterModel> {
            override fun createFromParcel(parcel: Parcel): ShareHotspotPosterModel {
                // A leading 0 marks a missing hotspotInfo
                return ShareHotspotPosterModel(
                    if (parcel.readInt() == 0) null else EventFeedDataInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<ShareHotspotPosterModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
