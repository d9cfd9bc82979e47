/*
 * Wraps a nullable list of recommended fund items as a Parcelable, using a presence int, then the
 * size, then each item written by its own writeToParcel and rebuilt by
 * DealFundProductItemData.CREATOR in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 公募基金推荐列表
 **/
data class DealFundRecommendData(
    var items: List<DealFundProductItemData>? = null
):Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealFundRecommendData> = object : Parcelable.Creator<DealFundRecommendData> {
            override fun createFromParcel(parcel: Parcel): DealFundRecommendData = DealFundRecommendData(
                items = if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<DealFundProductItemData>(size).apply { for (index in 0 until size) add(DealFundProductItemData.CREATOR.createFromParcel(parcel)) } }
            )

            override fun newArray(size: Int): Array<DealFundRecommendData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list writes only 0, while an empty list writes 1 then 0, so the two cases survive
        // the round trip as null and empty.
        if (items == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(items!!.size)
            for (bean in items!!) {
                bean.writeToParcel(dest, flags)
            }
        }
    }
}
