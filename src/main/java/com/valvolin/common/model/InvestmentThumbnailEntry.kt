/*
 * Holds one point of a thumbnail chart: a main-curve value, a secondary-curve value and a
 * timestamp. It parcels them as two doubles and then a long, in constructor order. There are no
 * presence flags, so the thumbnail model can write entries back to back and read them by count.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 表示缩略图一个数据项目
 */
class InvestmentThumbnailEntry(
    var mainValue: Double, // 主曲线数值
    var extValue: Double, // 次曲线数值
    var timestamp: Long = 0L
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(mainValue)
        parcel.writeDouble(extValue)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InvestmentThumbnailEntry> {
            override fun createFromParcel(parcel: Parcel): InvestmentThumbnailEntry {
                return InvestmentThumbnailEntry(parcel)
            }

            override fun newArray(size: Int): Array<InvestmentThumbnailEntry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
