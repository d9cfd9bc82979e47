/*
 * Groups three lists of organization forecast results (net profit, PE and EPS) under one currency
 * and parcels them as nested records. Each list is written as a presence flag, then its size, then
 * each StockOrganPredictionCategoryResult through that class's own writeToParcel. createFromParcel
 * reads back in the fixed order currency, netProfitList, peList, epsList. Any change to the field
 * order on one side has to be made on the other side too, or later reads land on the wrong bytes.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class StockOrganPredictionDataModel(
    var currency: String? = null,
    var netProfitList: List<StockOrganPredictionCategoryResult>? = null,
    var peList: List<StockOrganPredictionCategoryResult>? = null,
    var epsList: List<StockOrganPredictionCategoryResult>? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currency)
        // each list: presence flag, then size and items
        val netProfitList = this.netProfitList
        // A null list writes only a 0, while an empty list writes 1 and then size 0. The reader
        // keeps the two cases apart.
        if (netProfitList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(netProfitList.size)
            for (result in netProfitList) {
                result.writeToParcel(parcel, flags)
            }
        }
        val peList = this.peList
        if (peList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(peList.size)
            for (result in peList) {
                result.writeToParcel(parcel, flags)
            }
        }
        val epsList = this.epsList
        if (epsList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(epsList.size)
            for (result in epsList) {
                result.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StockOrganPredictionDataModel> {
        override fun createFromParcel(parcel: Parcel): StockOrganPredictionDataModel {
            val currency = parcel.readString()
            // The list must be read in the same sequence it was written (net profit, then PE, then
            // EPS), because the parcel holds no field names.
            val netProfitList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // The size read from the parcel sets the capacity, and the loop consumes exactly
                // that many nested records.
                val list = ArrayList<StockOrganPredictionCategoryResult>(size)
                repeat(size) {
                    list.add(StockOrganPredictionCategoryResult.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val peList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<StockOrganPredictionCategoryResult>(size)
                repeat(size) {
                    list.add(StockOrganPredictionCategoryResult.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val epsList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<StockOrganPredictionCategoryResult>(size)
                repeat(size) {
                    list.add(StockOrganPredictionCategoryResult.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return StockOrganPredictionDataModel(currency, netProfitList, peList, epsList)
        }

        override fun newArray(size: Int): Array<StockOrganPredictionDataModel?> {
            return arrayOfNulls(size)
        }
    }

}
