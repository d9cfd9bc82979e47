/*
 * Wraps a nullable list of EventFeedDataInfo so the whole feed can be passed as one Parcelable or
 * Serializable. It uses the same presence flag and size format as its items, and it delegates each
 * element to EventFeedDataInfo's own writeToParcel and CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 事件列表数据
 */
data class EventFeedListDataInfo(
    //事件列表中的item
    var items: List<EventFeedDataInfo>? = null
) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventFeedListDataInfo> {
            override fun createFromParcel(parcel: Parcel): EventFeedListDataInfo {
                return EventFeedListDataInfo(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        (0 until size).map {
                            EventFeedDataInfo.CREATOR.createFromParcel(
                                parcel
                            )
                        }.toMutableList()
                    }
                )
            }

            override fun newArray(size: Int): Array<EventFeedListDataInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flag, the size and then each item in list order must match what createFromParcel reads
     * above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items!!.size)
            items?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
