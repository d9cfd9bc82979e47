/*
 * Parcels a nullable market tip string together with a non-null list of IconInfoResult. The tip
 * goes first, then the list size and each item, and CREATOR rebuilds them in the same order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/**
 *<p>行情信息</p>
 */
class MarketInfoInfoResult(val marketTip: String?,
                           val iconInfoResultList: List<IconInfoResult>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(marketTip)
        writeInt(iconInfoResultList.size)
        iconInfoResultList.forEach { it.writeToParcel(this, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarketInfoInfoResult> = object :
                Parcelable.Creator<MarketInfoInfoResult> {
            override fun createFromParcel(source: Parcel): MarketInfoInfoResult {
                val marketTip = source.readString()
                // This size decides how many IconInfoResult records are consumed. An empty list
                // writes 0 and reads back as an empty ArrayList.
                val size = source.readInt()
                val list = ArrayList<IconInfoResult>(size).apply {
                    // Items share the parcel's read position, so IconInfoResult must read exactly
                    // what it writes.
                    repeat(size) { add(IconInfoResult.CREATOR.createFromParcel(source)) }
                }
                return MarketInfoInfoResult(marketTip, list)
            }
            override fun newArray(size: Int): Array<MarketInfoInfoResult?> = arrayOfNulls(size)
        }
    }
}
