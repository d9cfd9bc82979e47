/*
 * Makes the market result type parcelable without carrying any data: writing puts one int into the
 * parcel, and CREATOR reads that int back and builds a fresh instance.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class StockDailyReportMarketResult() : BaseStockDailyReportInfo(), Parcelable , Serializable{

    // No own state is parcelled; a single marker int is written and read back.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StockDailyReportMarketResult> = object : Parcelable.Creator<StockDailyReportMarketResult> {
            override fun createFromParcel(parcel: Parcel): StockDailyReportMarketResult {
                // The value is discarded. Reading it only keeps the parcel position aligned with
                // what was written, so fields from BaseStockDailyReportInfo come back as the
                // no-argument constructor sets them.
                parcel.readInt()
                return StockDailyReportMarketResult()
            }

            override fun newArray(size: Int): Array<StockDailyReportMarketResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
