/*
 * Wraps a single integer total cost so it can be passed between Android components as a
 * Parcelable.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class CommodityCalcPriceModel(var totalCost: Int = 0) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel, flags: Int
    ) {
        dest.writeInt(totalCost)
    }

    companion object CREATOR : Parcelable.Creator<CommodityCalcPriceModel> {
        override fun createFromParcel(source: Parcel): CommodityCalcPriceModel {
            // Reads back the one int that writeToParcel writes, so both sides must keep the same
            // field order.
            return CommodityCalcPriceModel(source.readInt())
        }

        override fun newArray(size: Int): Array<CommodityCalcPriceModel?> {
            return arrayOfNulls(size)
        }
    }
}
