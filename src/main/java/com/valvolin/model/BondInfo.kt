/*
 * Pairs a bond's info with its calculated results as a QuoteInfo subtype, and parcels them by
 * writing the info fields followed directly by the calculation fields.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class BondInfo(
    val bondInfoResult: BondInfoResult,
    val bondCalculateResult: BondCalculateResult
) : QuoteInfo(), Parcelable {
    /**
     * Reads in write order, and because nothing separates the two parts, BondInfoResult must
     * consume exactly what it wrote.
     */
    constructor(parcel: Parcel) : this(
        BondInfoResult.CREATOR.createFromParcel(parcel),
        BondCalculateResult.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        bondInfoResult.writeToParcel(parcel, flags)
        bondCalculateResult.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<BondInfo> {
        override fun createFromParcel(parcel: Parcel): BondInfo {
            return BondInfo(parcel)
        }

        override fun newArray(size: Int): Array<BondInfo?> {
            return arrayOfNulls(size)
        }
    }

}
