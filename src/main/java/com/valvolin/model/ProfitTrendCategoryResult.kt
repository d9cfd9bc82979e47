/*
 * Wraps an optional ProfitTrendInfoResult and parcels it behind a presence flag: 0 alone for null,
 * or 1 followed by the nested object's own fields, which CREATOR reads back through
 * ProfitTrendInfoResult.CREATOR.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class ProfitTrendCategoryResult(var cutNetProfit: ProfitTrendInfoResult? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (cutNetProfit == null) writeInt(0) else {
            writeInt(1)
            // The nested object writes straight into this parcel, so its CREATOR must consume
            // exactly these fields.
            cutNetProfit!!.writeToParcel(this, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfitTrendCategoryResult> = object :
                Parcelable.Creator<ProfitTrendCategoryResult> {
            override fun createFromParcel(source: Parcel): ProfitTrendCategoryResult = ProfitTrendCategoryResult(
                    if (source.readInt() == 0) null else ProfitTrendInfoResult.CREATOR.createFromParcel(source)
            )
            override fun newArray(size: Int): Array<ProfitTrendCategoryResult?> = arrayOfNulls(size)
        }
    }

}
