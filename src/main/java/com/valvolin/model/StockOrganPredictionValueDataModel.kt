/*
 * One forecast year's figure and its year-on-year change, written to and read from a parcel field
 * by field. The two nullable doubles each carry a leading int flag.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class StockOrganPredictionValueDataModel(
    var predictionYear: Long = 0,
    var predictionYearStr: String? = null,
    var value: Double? = null,
    var yearOnYearOriginal: Double? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(predictionYear)
        parcel.writeString(predictionYearStr)

        // A null value writes only flag 0 and no double. A non-null value writes 1 followed by the
        // double, so the reader knows whether to read it.
        value?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)

        yearOnYearOriginal?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StockOrganPredictionValueDataModel> {
        override fun createFromParcel(parcel: Parcel): StockOrganPredictionValueDataModel {
            // Kotlin evaluates the arguments left to right, which makes these reads follow the
            // same order as writeToParcel.
            return StockOrganPredictionValueDataModel(
                parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<StockOrganPredictionValueDataModel?> {
            return arrayOfNulls(size)
        }
    }

}
