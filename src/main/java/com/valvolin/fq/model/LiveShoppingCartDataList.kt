/*
 * Holds a nullable, mutable list of LiveGoodsInfo and carries it across a Parcel. writeToParcel
 * writes a presence flag, then a count, then each item, and the Parcel constructor reads them back
 * in that same order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LiveShoppingCartDataList(
    var items: MutableList<LiveGoodsInfo>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else mutableListOf<LiveGoodsInfo>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) add(LiveGoodsInfo.CREATOR.createFromParcel(parcel))
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (items == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(items?.size ?: 0)
            items?.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents() = 0
    companion object CREATOR : Parcelable.Creator<LiveShoppingCartDataList> {
        override fun createFromParcel(parcel: Parcel) = LiveShoppingCartDataList(parcel)
        override fun newArray(size: Int): Array<LiveShoppingCartDataList?> = arrayOfNulls(size)
    }
}
