/*
 * Makes a pair of Int prices Parcelable, writing the current price first; CREATOR reads them back
 * in that same order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 推送消息：活动商品
 */
data class LivePushActivityGoodsModel(
    var currentPrice: Int = -1, // 当前价格
    var originPrice: Int = -1   // 原价
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Both fields default to -1, and that value is written and read back like any other int,
        // so a default instance still compares equal after a round trip.
        out.writeInt(currentPrice)
        out.writeInt(originPrice)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LivePushActivityGoodsModel> {
            override fun createFromParcel(parcel: Parcel): LivePushActivityGoodsModel {
                return LivePushActivityGoodsModel(
                    parcel.readInt(),
                    parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<LivePushActivityGoodsModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
