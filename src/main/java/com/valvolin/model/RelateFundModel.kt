/*
 * Holds one page of funds related to an A-share stock, along with total, page number and page
 * size, and parcels it for transfer between Android components. The list is written as a count
 * followed by each FundResult in place. CREATOR reads the three Ints and then the list back in
 * that same order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/** A股个股关联基金数据 */
data class RelateFundModel(
    val total: Int,
    val pageNum: Int,
    val pageSize: Int,
    val items: List<FundResult>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total)
        parcel.writeInt(pageNum)
        parcel.writeInt(pageSize)
        // items is non-null, so no presence flag is written. An empty list writes only a count of
        // 0.
        parcel.writeInt(items.size)
        for (item in items) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RelateFundModel> {
            override fun createFromParcel(parcel: Parcel): RelateFundModel {
                return RelateFundModel(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    mutableListOf<FundResult>().apply {
                        val size = parcel.readInt() // 读取集合的大小
                        repeat(size) {
                            add(FundResult.CREATOR.createFromParcel(parcel))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<RelateFundModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
