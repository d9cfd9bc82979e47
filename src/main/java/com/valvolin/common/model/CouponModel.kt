/*
 * Describes one coupon and how it is written to and rebuilt from a Parcel. writeToParcel writes
 * the constructor fields in declaration order, storing the nullable isBest as a presence flag plus
 * 1 or 0. CREATOR passes the reads to the constructor in that same order. isSelected is declared
 * in the body, not the constructor, so equals, hashCode, copy, toString and the Parcel all ignore
 * it, and fastjson skips it as well.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

/**
 * 优惠券信息model
 * @property name 优惠券名称
 * @property couponBaseSn 优惠券基础ID
 * @property couponSn 优惠券实例ID
 * @property isBest 是否为推荐最优优惠券
 * @property isSelected 是否被选中，默认false
 * @property price 折抵金额
 * @property goodsSn 优惠券适用商品
 * @property goodsSkuList 优惠券适用商品Sku
 */
data class CouponModel(
    var name: String? = null,
    var couponBaseSn: String? = null,
    var couponSn: String? = null,
    var isBest: Boolean? = false,
    var price: Int = 0,
    var goodsSn: String? = null,
    var goodsSkuList: List<String>? = null
) : Parcelable {

    @JSONField(serialize = false)
    var isSelected: Boolean = false

    /** 优惠券实例ID不为空且折抵金额不为负时有效 */
    @JSONField(serialize = false)
    fun isValid(): Boolean = !(couponSn.isNullOrEmpty() || price < 0)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(couponBaseSn)
        dest.writeString(couponSn)
        // isBest defaults to false but can be set to null; null writes only 0, while true writes 1
        // and then 1.
        when (isBest) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(if (isBest!!) 1 else 0)
            }
        }
        dest.writeInt(price)
        dest.writeString(goodsSn)
        // A null list is written so that createStringArrayList returns null again, which keeps
        // null distinct from an empty list.
        dest.writeStringList(goodsSkuList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponModel> = object : Parcelable.Creator<CouponModel> {

            override fun newArray(i: Int): Array<CouponModel?> {
                return arrayOfNulls(i)
            }

            override fun createFromParcel(parcel: Parcel): CouponModel {
                // These positional reads must stay in write order: the three strings, the isBest
                // flag and value, price, goodsSn, then the SKU list.
                return CouponModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.createStringArrayList()
                )
            }
        }
    }
}
