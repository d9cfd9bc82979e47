/*
 * Holds one goods SKU with its sale and original prices plus a term type and amount, filled from
 * JSON by Gson and carried between Android components as a Parcelable. Gson reads the sale price
 * from the key sellPrice, not salePrice. A parcel keeps values by position only, so writeToParcel
 * and CREATOR.createFromParcel must list the fields in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @Description 商品信息
 */
data class VipGoodsInfo(
    var goodsSn: String? = null,//商品sn
    var skuSn: String? = null,//商品sku
    @SerializedName(value = "sellPrice")
    var salePrice: Int = 0,//销售价格
    var originalPrice: Int = 0, //原始价格
    var termType: String? = TERM_TYPE_Y,
    var termAmount: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the six fields in constructor order; VipOrderProductionInfo also calls this to write
     * each of its goods, so any change here has to be mirrored in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(goodsSn)
        dest.writeString(skuSn)
        dest.writeInt(salePrice)
        dest.writeInt(originalPrice)
        dest.writeString(termType)
        dest.writeInt(termAmount)
    }

    companion object {
        const val TERM_TYPE_Y = "Y"
        const val TERM_TYPE_M = "M"

        @JvmField
        val CREATOR: Parcelable.Creator<VipGoodsInfo> =
            object : Parcelable.Creator<VipGoodsInfo> {

                override fun createFromParcel(parcel: Parcel): VipGoodsInfo {
                    // Reads by position, so the constructor argument order is the parcel order; a
                    // null termType comes back as null and does not fall back to TERM_TYPE_Y.
                    return VipGoodsInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<VipGoodsInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
