/*
 * Carries a list of fund entries with a stock code, name and title across a Parcel. writeToParcel
 * and CREATOR must keep one field order: a presence flag, then the count and each fund's record,
 * then three strings. Changing one side alone misaligns every later read.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class StockInFundDataModel(
    var funds: List<StockInFundModel>? = null,
    var stockCode: String? = null,
    var stockName: String? = null,
    var title: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        val funds = this@StockInFundDataModel.funds
        // Flag 0 restores a null list, not an empty one; flag 1 comes before the size.
        if (funds == null) writeInt(0) else {
            writeInt(1)
            writeInt(funds.size)
            for (stockInFundModel in funds) {
                stockInFundModel.writeToParcel(out, flags)
            }
        }
        writeString(stockCode)
        writeString(stockName)
        writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StockInFundDataModel> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                StockInFundDataModel(
                    funds = if (readInt() == 0) null else {
                        val funds = readInt()
                        // Sized to the count just read, so a count of 2 gives two CREATOR reads
                        // before the strings.
                        val cls = ArrayList<StockInFundModel>(funds)
                        for (index in 0 until funds) {
                            cls.add(StockInFundModel.CREATOR.createFromParcel(parcel))
                        }
                        cls
                    },
                    stockCode = readString(),
                    stockName = readString(),
                    title = readString()
                )
            }

            override fun newArray(size: Int): Array<StockInFundDataModel?> = arrayOfNulls(size)
        }
    }
}
