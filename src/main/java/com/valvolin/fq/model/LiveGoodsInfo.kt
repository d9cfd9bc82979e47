/*
 * Holds one goods entry of a live stream and lets Android pass it between components through a
 * Parcel. writeToParcel writes all sixteen properties in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two must change together.
 * Two nested objects and the price are each preceded by an int flag, 0 for null and 1 for present.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.valvolin.common.model.DealProductNormalDataInfo

data class LiveGoodsInfo(
    var goodsSn: String? = null,
    var goodsName: String? = null,
    var goodsType: Int = 0,
    var buttonText: String? = null,
    var explainTimeInfo: LiveExplainTimeInfo? = null,
    var financeSubType: Int = 0,
    var financeType: Int = 0,
    var goodsIconUrl: String? = null,
    var goodsInfoExt: LiveShoppingCartGoodsInfoExt? = null,
    var goodsPrice: Double? = 0.toDouble(),
    var goodsUrl: String? = null,
    var heat: Int = 0,
    var liveSn: String? = null,
    var sort: Int = 0,
    var liveDetailProductInfo: DealProductNormalDataInfo? = null,
    var liveStreamGoodsId: String? = null
) : Parcelable {

    companion object {
        const val GOODS_TYPE_PRODUCT = 1

        const val GOODS_TYPE_LINK = 2

        const val GOODS_TYPE_LIVE = 3

        @JvmField
        val CREATOR: Parcelable.Creator<LiveGoodsInfo> =
            object : Parcelable.Creator<LiveGoodsInfo> {
                override fun createFromParcel(parcel: Parcel): LiveGoodsInfo {
                    // Kotlin evaluates these positional arguments left to right, so the reads
                    // follow the write order exactly; a flag of 0 yields null and consumes nothing
                    // more.
                    return LiveGoodsInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else LiveExplainTimeInfo.CREATOR.createFromParcel(parcel),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else LiveShoppingCartGoodsInfoExt.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readParcelable(LiveGoodsInfo::class.java.classLoader),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<LiveGoodsInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsSn)
        parcel.writeString(goodsName)
        parcel.writeInt(goodsType)
        parcel.writeString(buttonText)
        // After flag 1 the nested fields are written inline without a class name, so the reader
        // must use that type's own CREATOR.
        if (explainTimeInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            explainTimeInfo?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(financeSubType)
        parcel.writeInt(financeType)
        parcel.writeString(goodsIconUrl)
        if (goodsInfoExt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            goodsInfoExt?.writeToParcel(parcel, flags)
        }
        // goodsPrice defaults to 0.0 but may be null; the flag keeps null distinct from 0.0 after
        // a round trip.
        if (goodsPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(goodsPrice!!)
        }
        parcel.writeString(goodsUrl)
        parcel.writeInt(heat)
        parcel.writeString(liveSn)
        parcel.writeInt(sort)
        // writeParcelable records the class name and handles null itself, so no flag is written
        // here; the reader resolves the class with this class's loader.
        parcel.writeParcelable(liveDetailProductInfo, flags)
        parcel.writeString(liveStreamGoodsId)
    }
}
