/*
 * Wraps a nullable coupon list, picks a default selection and filters the list by the best or
 * selected flags. Selection lives in each CouponModel's isSelected, so assembleDefaultSelect
 * changes the shared coupon objects and getSelectedCouponList reads those same objects back. In a
 * Parcel the list is a presence flag, then a size, then each coupon as CouponModel writes it.
 * isSelected is not in that form, so coupons read back from a Parcel start unselected.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class CouponListDataModel(
    var couponList: List<CouponModel>? = null
) : Parcelable {

    /**
     * 默认选中优惠券过滤优先顺序：
     *  使用推荐最优  >  标记列表第一个
     */
    @JSONField(serialize = false)
    fun assembleDefaultSelect() {
        // Picks the first coupon whose isBest is true, otherwise the first coupon. For
        // [A(isBest=false), B(isBest=true)] this selects B, and with no best coupon it selects A.
        // It does nothing for a null or empty list and never clears earlier selections.
        val selectedCoupon = couponList?.firstOrNull { it.isBest == true } ?: couponList?.firstOrNull()
        selectedCoupon?.isSelected = true
    }

    /**
     * 获取当前最优优惠券
     */
    @JSONField(serialize = false)
    fun getIsBestCouponList() = couponList?.filter { it.isBest == true }

    /**
     * 获取当前选中优惠券
     */
    @JSONField(serialize = false)
    fun getSelectedCouponList() = couponList?.filter { it.isSelected == true }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A local val lets the null check smart-cast, which a mutable property would not allow.
        val couponList = this.couponList
        if (couponList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size goes before the elements so the reader knows how many coupons to consume.
            dest.writeInt(couponList.size)
            for (couponListEle in couponList) {
                couponListEle.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponListDataModel> =
            object : Parcelable.Creator<CouponListDataModel> {
                override fun createFromParcel(parcel: Parcel): CouponListDataModel {
                    return CouponListDataModel(
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            val couponListSize = parcel.readInt()
                            // The list is built with nullable elements and cast to
                            // List<CouponModel>?; createFromParcel returns a non-null object, so
                            // every element is filled.
                            val couponList: MutableList<CouponModel?> = ArrayList<CouponModel?>(couponListSize)

                            for (i in 0 until couponListSize) {
                                couponList.add(CouponModel.CREATOR.createFromParcel(parcel))
                            }
                            couponList

                        } as List<CouponModel>?)
                }

                override fun newArray(i: Int): Array<CouponListDataModel?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
