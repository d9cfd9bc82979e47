/*
 * Holds a chart type and its entry list, and parcels both. Each nullable field is written as an
 * int flag: 0 means null, and 1 means the value follows. The list value is its size followed by
 * each entry's own fields, and the reading constructor consumes exactly that sequence.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 缩略图图表
 * type 1 为表示股票图表
 * type 2 为表示债券图表
 */
class InvestmentThumbnailModel(
    var type: Int? = null,
    var items: List<InvestmentThumbnailEntry>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else {
            // entries are written back to back after their count, without per-item flags
            val size = parcel.readInt()
            val list = ArrayList<InvestmentThumbnailEntry>(size)
            repeat(size) {
                list.add(InvestmentThumbnailEntry.CREATOR.createFromParcel(parcel))
            }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type!!)
        }
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, items [a, b] write 1, 2, then a's two doubles and long, then b's. An
            // empty list writes 1, 0 and reads back as an empty list, not null.
            parcel.writeInt(items!!.size)
            for (item in items!!) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InvestmentThumbnailModel> {
            override fun createFromParcel(parcel: Parcel): InvestmentThumbnailModel {
                return InvestmentThumbnailModel(parcel)
            }

            override fun newArray(size: Int): Array<InvestmentThumbnailModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
