/*
 * Six nullable valuation figures, from market value through PS, that can travel in a parcel. Each
 * field is written as an int flag (1 = present, 0 = null), and a double follows only when the flag
 * is 1. The reader rebuilds the object positionally from those pairs.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class StockQuoteCalculateResult(
    var marketValue: Double? = null,
    var pe: Double? = null,
    var peForecast: Double? = null,
    var pb: Double? = null,
    var dividendYield: Double? = null,
    var ps: Double? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Every line has the same shape: 1 then the double, or a bare 0. A null field therefore
        // uses one int instead of an int plus a double.
        marketValue?.let { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
        pe?.let { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
        peForecast?.let { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
        pb?.let { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
        dividendYield?.let { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
        ps?.let { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StockQuoteCalculateResult> {
        override fun createFromParcel(parcel: Parcel): StockQuoteCalculateResult {
            // The arguments are evaluated left to right, so the constructor's parameter order must
            // match the write order above. Swapping two fields on only one side would put pe into
            // marketValue and so on.
            return StockQuoteCalculateResult(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<StockQuoteCalculateResult?> {
            return arrayOfNulls(size)
        }
    }

}
