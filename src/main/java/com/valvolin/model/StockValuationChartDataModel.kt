/*
 * Holds one chart series as MPAndroidChart entries plus the largest and smallest values seen. It
 * flattens them into a parcel as a count, each entry, then max and min, and the creator reads them
 * back in exactly that order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable
import com.github.mikephil.charting.data.Entry

class StockValuationChartDataModel(
    val valuationChartDataEntryList: MutableList<Entry> = mutableListOf(),
    var valuationChartDataEntryMax: Float = 0f,
    var valuationChartDataEntryMin: Float = 0f
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        val entryList = valuationChartDataEntryList
        // The count tells the reader how many entries to pull before the two floats.
        writeInt(entryList.size)
        entryList.forEach {
            writeParcelable(it, flags)
        }
        writeFloat(valuationChartDataEntryMax)
        writeFloat(valuationChartDataEntryMin)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StockValuationChartDataModel> =
            object : Parcelable.Creator<StockValuationChartDataModel> {
                override fun createFromParcel(source: Parcel): StockValuationChartDataModel {
                    val size = source.readInt()
                    val items = ArrayList<Entry?>(size)
                    for (i in 0 until size) {
                        // readParcelable yields nullable entries, hence the Entry? list and the
                        // unchecked cast below; the class loader passed here is used to resolve
                        // the Entry type.
                        items.add(source.readParcelable<Entry>(StockValuationChartDataModel::class.java.classLoader))
                    }
                    @Suppress("UNCHECKED_CAST")
                    return StockValuationChartDataModel(
                        items as MutableList<Entry>,
                        source.readFloat(),
                        source.readFloat()
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<StockValuationChartDataModel>(size)
            }
    }
}
