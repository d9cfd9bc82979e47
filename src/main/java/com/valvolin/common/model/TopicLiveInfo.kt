/*
 * Wraps an optional list of live items and parcels it by hand. writeToParcel emits a presence int,
 * then the element count, then each element through writeParcelable, and createFromParcel reads
 * the same sequence back into a new ArrayList. equals and hashCode defer to the list, so two
 * instances match when their lists hold equal elements in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class TopicLiveInfo @JvmOverloads constructor(
        var items: List<LiveListItemDataModel>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicLiveInfo> = object : Parcelable.Creator<TopicLiveInfo> {
            override fun createFromParcel(parcel: Parcel): TopicLiveInfo {
                val items: List<LiveListItemDataModel>?
                if (parcel.readInt() == 0) {
                    items = null
                } else {
                    val readInt = parcel.readInt()
                    // elements are read as written, null entries included
                    val list = ArrayList<LiveListItemDataModel?>(readInt)
                    for (i in 0 until readInt) {
                        list.add(parcel.readParcelable(TopicLiveInfo::class.java.classLoader))
                    }
                    items = list as List<LiveListItemDataModel>
                }
                return TopicLiveInfo(items)
            }

            override fun newArray(size: Int): Array<TopicLiveInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Copying the property into a local lets the null check smart-cast it for the rest of the
        // method.
        val items = items
        // A null list is kept apart from an empty one: null writes just 0, an empty list writes 1
        // then 0, and two items write 1, then 2, then the two elements.
        if (items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(items.size)
            for (parcelable in items) {
                dest.writeParcelable(parcelable, flags)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TopicLiveInfo) {
            return false
        }
        if (items != other.items) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return items?.hashCode() ?: 0
    }
}
