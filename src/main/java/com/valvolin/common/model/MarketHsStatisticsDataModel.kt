/*
 * Parcelable container for two optional lists, one of HsStatisticsItem entries and one of
 * HsYearItem entries. writeToParcel writes each list as a presence flag (0 for null, 1 otherwise),
 * then its size, then each element through that element's own writeToParcel. CREATOR reads the
 * same sequence back, itemList first and then yearList. The two sides must stay in lockstep,
 * because Parcel data is positional and one mismatch misreads every later value.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class MarketHsStatisticsDataModel(
    val itemList: ArrayList<HsStatisticsItem>?,
    val yearList: ArrayList<HsYearItem>?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarketHsStatisticsDataModel> =
            object : Parcelable.Creator<MarketHsStatisticsDataModel> {
                override fun createFromParcel(parcel: Parcel): MarketHsStatisticsDataModel {
                    // Each argument reads its flag first, and reads the count and creates that
                    // many elements only when the flag is nonzero; e.g. ints 1, 3 give a list of
                    // three items, while 0 gives null and reads nothing further for that list.
                    return MarketHsStatisticsDataModel(
                        if (parcel.readInt() == 0) null else parcel.readInt()
                            .let { ArrayList<HsStatisticsItem>(it).apply { repeat(it) { add(HsStatisticsItem.CREATOR.createFromParcel(parcel)) } } },
                        if (parcel.readInt() == 0) null else parcel.readInt()
                            .let { ArrayList<HsYearItem>(it).apply { repeat(it) { add(HsYearItem.CREATOR.createFromParcel(parcel)) } } }
                    )
                }

                override fun newArray(size: Int): Array<MarketHsStatisticsDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (itemList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(itemList.size)
            // The range 0..(size - 1) is empty for size 0, so an empty list writes only flag 1 and
            // count 0.
            for (i in 0..(itemList.size - 1)) {
                itemList[i].writeToParcel(parcel, flags)
            }
        }
        if (yearList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(yearList.size)
            for (i in 0..(yearList.size - 1)) {
                yearList[i].writeToParcel(parcel, flags)
            }
        }
    }
}
