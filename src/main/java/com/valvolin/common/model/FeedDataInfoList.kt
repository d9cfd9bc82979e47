/*
 * Wraps a page of feed entries with a total count and an optional timestamp, and parcels them the
 * same way FeedDataInfo does. items is written as a presence flag, a size and each entry's own
 * parcel data. total follows as a plain int, then timestamp as a flag plus a long. The Parcel
 * constructor reads them back in that order. Equality compares the list element by element, so
 * entries match by FeedDataInfo's type-and-id rule.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class FeedDataInfoList(
    var items: List<FeedDataInfo>? = null,
    var total: Int = 0,
    var timestamp: Long? = null
) : Parcelable, Serializable {

    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let {
            // the presence flag is followed by the list size
            val size = parcel.readInt()
            mutableListOf<FeedDataInfo>().apply {
                for (i in 0 until size) {
                    // Entries are read with FeedDataInfo.CREATOR directly because writeToParcel
                    // wrote them without a class name.
                    add(FeedDataInfo.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt(),
        parcel.readInt().takeIf { it != 0 }?.let {
            parcel.readLong()
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedDataInfoList) return false

        if (items != other.items) return false
        if (total != other.total) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = items?.hashCode() ?: 0
        result = 31 * result + total
        // Combines the fields with the multiply-by-31 scheme, and a null items or timestamp
        // contributes 0.
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            items?.run {
                parcel.writeInt(this.size)
                this.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeInt(total)
        if (timestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The ?: 0 only satisfies the compiler, which cannot smart-cast a var property,
            // because this branch already found timestamp non-null.
            parcel.writeLong(timestamp ?: 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedDataInfoList> {
            override fun createFromParcel(parcel: Parcel): FeedDataInfoList {
                return FeedDataInfoList(parcel)
            }

            override fun newArray(size: Int): Array<FeedDataInfoList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
