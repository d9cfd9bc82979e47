/*
 * Holds seven nullable strings for a bond's computed figures and sends them through a Parcel as a
 * flat run of strings with no count or marker, so the constructor and writeToParcel must list the
 * fields in the same order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class BondCalculateResult(
    val outstandingAmt: String?,   // 剩余规模
    val conversionPrice: String?,  // 转股价格
    val conversionValue: String?,  // 转股价值
    val premiumRate: String?,      // 转溢价率
    val maturityDate: String?,     // 到期时间
    val underlyingStockName: String?, // 正股名称
    val underlyingStockLink: String?  // 正股跳转详情
) : Parcelable {
    /**
     * Strings are read by position, so adding or reordering a property needs the matching change
     * in writeToParcel, or every later field shifts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(outstandingAmt)
        parcel.writeString(conversionPrice)
        parcel.writeString(conversionValue)
        parcel.writeString(premiumRate)
        parcel.writeString(maturityDate)
        parcel.writeString(underlyingStockName)
        parcel.writeString(underlyingStockLink)
    }

    /**
     * Zero means no file descriptors are among the parceled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BondCalculateResult> {
        override fun createFromParcel(parcel: Parcel): BondCalculateResult {
            return BondCalculateResult(parcel)
        }

        override fun newArray(size: Int): Array<BondCalculateResult?> {
            return arrayOfNulls(size)
        }
    }
}
