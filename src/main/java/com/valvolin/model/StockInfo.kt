/*
 * Bundles a quote result, an introduction result and a list of concept results into one
 * Parcelable. Each part is written behind an Int presence flag. Nested objects write their fields
 * straight into the same parcel, so reading depends on each CREATOR consuming exactly what the
 * matching writeToParcel produced.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class StockInfo(
    var quoteCalculateResult: StockQuoteCalculateResult? = null,
    var stockInfoResult: StockIntroductionInfoResult? = null,
    var stockConceptResultList: List<StockConceptResult>? = null
) : QuoteInfo(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        quoteCalculateResult.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        stockInfoResult.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // The list is written as flag 1, then its size, then each item in order; two items give 1,
        // 2 and the two items' fields. An empty list writes 1 and 0 and is read back as an empty
        // ArrayList, not as null.
        stockConceptResultList.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { item ->
                    item.writeToParcel(parcel, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StockInfo> {
            override fun createFromParcel(parcel: Parcel): StockInfo {
                return StockInfo(
                    parcel.let {
                        if (it.readInt() == 0) null
                        else StockQuoteCalculateResult.CREATOR.createFromParcel(it)
                    },
                    parcel.let {
                        if (it.readInt() == 0) null
                        else StockIntroductionInfoResult.CREATOR.createFromParcel(it)
                    },
                    parcel.let {
                        if (it.readInt() == 0) null
                        else {
                            // This count decides how many StockConceptResult records are decoded
                            // from the same parcel and sets the ArrayList's initial capacity.
                            val size = it.readInt()
                            ArrayList<StockConceptResult>(size).apply {
                                repeat(size) {
                                    add(StockConceptResult.CREATOR.createFromParcel(parcel))
                                }
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<StockInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
