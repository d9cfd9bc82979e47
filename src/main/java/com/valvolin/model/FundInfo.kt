/*
 * Wraps a single FloorFundCalculateResult as a QuoteInfo and makes it parcelable by delegating
 * both directions to that result: writeToParcel forwards to its writeToParcel, and CREATOR
 * rebuilds it through FloorFundCalculateResult.CREATOR, adding no data of its own.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 基金行情实体类
 */
data class FundInfo(
    val floorFundCalculateResult: FloorFundCalculateResult,
) : QuoteInfo(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        floorFundCalculateResult.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FundInfo> {
            override fun createFromParcel(parcel: Parcel): FundInfo = FundInfo(
                floorFundCalculateResult = FloorFundCalculateResult.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int): Array<FundInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
