/*
 * Carries public fund net-value dates plus two lists of fund product items, and flattens them to
 * and from an Android Parcel. writeToParcel writes the fields in declaration order and
 * CREATOR.createFromParcel reads them back in the same order, so any change to one side must be
 * mirrored in the other. Nullable Longs and lists are preceded by a 0/1 presence int, lists then
 * write their size followed by each element.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 公募基金
 * @param navDate 基金净值截止日时间戳
 * @param navDateStr 基金净值截止日
 * @param valuationNavDate 基金估值净值截止日时间戳
 * @param valuationNavDateStr 基金估值净值截止日
 * @param items 基金列表
 * @param compositions 历史基金净值位置数据
 **/
data class DealFundDetailData(
    var navDate: Long? = null,
    var navDateStr: String? = null,
    var valuationNavDate: Long? = null,
    var valuationNavDateStr: String? = null,
    var items: List<DealFundProductItemData>? = null,
    var compositions: List<DealFundProductItemData>? = null
):Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealFundDetailData> = object : Parcelable.Creator<DealFundDetailData> {
            // Each read consumes exactly what writeToParcel produced: a presence int, then the
            // value; for lists also the size, then that many elements built by
            // DealFundProductItemData.CREATOR.
            override fun createFromParcel(parcel: Parcel): DealFundDetailData = DealFundDetailData(
                navDate = if (parcel.readInt() == 0) null else parcel.readLong(),
                navDateStr = parcel.readString(),
                valuationNavDate = if (parcel.readInt() == 0) null else parcel.readLong(),
                valuationNavDateStr = parcel.readString(),
                items = if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<DealFundProductItemData>(size).apply { for (index in 0 until size) add(DealFundProductItemData.CREATOR.createFromParcel(parcel)) } },
                compositions = if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<DealFundProductItemData>(size).apply { for (index in 0 until size) add(DealFundProductItemData.CREATOR.createFromParcel(parcel)) } }
            )

            override fun newArray(size: Int): Array<DealFundDetailData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 flag lets the reader skip readLong, because a raw Long cannot encode null.
        if (navDate == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(navDate!!)
        }
        // No presence flag here, since writeString and readString carry null strings themselves.
        dest.writeString(navDateStr)
        if (valuationNavDate == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(valuationNavDate!!)
        }
        dest.writeString(valuationNavDateStr)
        // For example, a two-element list writes 1, 2, then both items; an empty list writes 1, 0
        // and reads back empty rather than null.
        if (items == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(items!!.size)
            for (bean in items!!) {
                // No class name is stored for each element, so the reader must use
                // DealFundProductItemData.CREATOR to stay aligned.
                bean.writeToParcel(dest, flags)
            }
        }
        if (compositions == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(compositions!!.size)
            for (bean in compositions!!) {
                bean.writeToParcel(dest, flags)
            }
        }
    }
}
