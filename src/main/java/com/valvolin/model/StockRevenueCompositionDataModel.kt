/*
 * Holds revenue-composition categories under one currency and can parcel them. It can also fill in
 * each category's "other" totals for product, industry and area breakdowns.
 * initRevenueCompositionOtherData walks the categories and calls calcRevenueCompositionOtherData
 * on each breakdown list, summing the items from a given index onward. The parcel format is a
 * presence flag, then the size, then each category's own record.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class StockRevenueCompositionDataModel(
    var currency: String? = null,
    var list: List<RevenueCompositionCategoryResult>? = null
) : Parcelable {

    /**
     * Returns null for a null or empty list, or when otherPosition exceeds the size. Otherwise it
     * returns a new result with the tail sums. Example: 5 items and otherPosition 3 sums items 3
     * and 4, while otherPosition 0 sums all of them.
     */
    private fun calcRevenueCompositionOtherData(
        list: List<RevenueCompositionInfoResult>? = null,
        otherPosition: Int = 0
    ): RevenueCompositionInfoResult? {
        // When size equals otherPosition, this check passes but no index qualifies. The result is
        // then non-null, with income and percentOriginal left null.
        if (list.isNullOrEmpty() || list.size < otherPosition) return null

        val otherInfo = RevenueCompositionInfoResult()

        list.forEachIndexed { index, result ->
            if (index >= otherPosition) {
                // Null incomes are skipped. The sum starts from 0.0 only on the first non-null
                // item, so the total stays null if every item is null.
                result.income?.toDouble()?.let { income ->
                    otherInfo.income = (otherInfo.income ?: 0.0) + income
                }

                result.percentOriginal?.toDouble()?.let { percentOriginal ->
                    otherInfo.percentOriginal =
                        (otherInfo.percentOriginal ?: 0.0) + percentOriginal
                }
            }
        }


        return otherInfo
    }

    /**
     * This writes over the three "other" fields of every category on each call. It does nothing
     * while list is null.
     */
    fun initRevenueCompositionOtherData(otherPosition: Int = 0) {
        this.list?.forEach {
            it.productRevenueCompositionOtherData =
                calcRevenueCompositionOtherData(it.product, otherPosition)
            it.industryRevenueCompositionOtherData =
                calcRevenueCompositionOtherData(it.industry, otherPosition)
            it.areaRevenueCompositionOtherData =
                calcRevenueCompositionOtherData(it.area, otherPosition)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currency)
        // presence flag, then size and items
        val list = this.list
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (result in list) {
                result.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StockRevenueCompositionDataModel> {
        override fun createFromParcel(parcel: Parcel): StockRevenueCompositionDataModel {
            val currency = parcel.readString()
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val items = ArrayList<RevenueCompositionCategoryResult>(size)
                repeat(size) {
                    items.add(RevenueCompositionCategoryResult.CREATOR.createFromParcel(parcel))
                }
                items
            }
            return StockRevenueCompositionDataModel(
                currency,
                list
            )
        }

        override fun newArray(size: Int): Array<StockRevenueCompositionDataModel?> {
            return arrayOfNulls(size)
        }
    }


}
