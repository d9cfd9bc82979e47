/*
 * Holds two optional lists of fund and stock product items and carries them across Android
 * Parcels. For each list in turn, writeToParcel writes a presence flag, then a size and each
 * item's own parcel form. CREATOR reads the same sequence back and hands each item read to that
 * item type's CREATOR. The fund list must come before the stock list on both sides, or the reads
 * fall out of step.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class TopicProductInfo @JvmOverloads constructor(
    var fundList: MutableList<DealFundProductItemData>? = null,
    var stockList: MutableList<DealStockProductItemData>? = null

) : Parcelable {

    @JSONField(serialize = false)
    fun isEmpty(): Boolean {
        if (fundList.isNullOrEmpty() && stockList.isNullOrEmpty()) {
            return true
        }
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val fundList = fundList
        // A 0 flag marks a null list. An empty list is written as 1 followed by size 0, so null
        // and empty stay distinct after the round trip.
        if (fundList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fundList.size)
            fundList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        val stockList = stockList
        if (stockList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(stockList.size)
            stockList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicProductInfo> =
            object : Parcelable.Creator<TopicProductInfo> {
                override fun createFromParcel(parcel: Parcel): TopicProductInfo {
                    var fundList: MutableList<DealFundProductItemData>? = null
                    var stockList: MutableList<DealStockProductItemData>? = null
                    // Any nonzero flag means a size and that many items follow. A 0 flag leaves
                    // the list null.
                    if (parcel.readInt() != 0) {
                        fundList = ArrayList<DealFundProductItemData>().apply {
                            val size = parcel.readInt()
                            for (i in 0 until size) {
                                add(DealFundProductItemData.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                    if (parcel.readInt() != 0) {
                        stockList = ArrayList<DealStockProductItemData>().apply {
                            val size = parcel.readInt()
                            for (i in 0 until size) {
                                add(DealStockProductItemData.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                    return TopicProductInfo(
                        fundList,
                        stockList
                    )
                }

                override fun newArray(size: Int): Array<TopicProductInfo?> = arrayOfNulls(size)
            }
    }
}
