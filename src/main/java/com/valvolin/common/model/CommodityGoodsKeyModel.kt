/*
 * Wraps one optional CommodityInfo so it can pass through a Parcel. A 0 or 1 presence flag is
 * written first, then the rest is handed to CommodityInfo's own parcel format.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class CommodityGoodsKeyModel(
        /**商品*/
        var goodsInfo: CommodityInfo? = null
):Parcelable{
    companion object CREATOR : Parcelable.Creator<CommodityGoodsKeyModel> {
        override fun createFromParcel(parcel: Parcel): CommodityGoodsKeyModel {
            // Reads back the flag that writeToParcel wrote; any non-zero value means the
            // CommodityInfo data follows.
            return CommodityGoodsKeyModel(
                    if (parcel.readInt() == 0) null else CommodityInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CommodityGoodsKeyModel?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        goodsInfo.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
