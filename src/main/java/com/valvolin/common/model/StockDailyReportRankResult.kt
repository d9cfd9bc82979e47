/*
 * Gives the rank result type a Parcelable round trip that moves no field values. Only a single int
 * is written, and it is read back before a new empty instance is returned.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class StockDailyReportRankResult() : BaseStockDailyReportInfo(), Parcelable, Serializable {


    // No own state is parcelled; a single marker int is written and read back.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StockDailyReportRankResult> = object : Parcelable.Creator<StockDailyReportRankResult> {
            override fun createFromParcel(parcel: Parcel): StockDailyReportRankResult {
                // Consuming the int keeps later reads from the same parcel in place. The new
                // object takes only what its no-argument constructor sets, not the sender's
                // inherited values.
                parcel.readInt()
                return StockDailyReportRankResult()
            }

            override fun newArray(size: Int): Array<StockDailyReportRankResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
