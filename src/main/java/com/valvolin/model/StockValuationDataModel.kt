/*
 * Holds a stock's valuation series, made of per-date items and year ranges, along with the metric
 * remarks and the default tab, and builds per-range chart series from them. After the lists are
 * loaded, initValuationChartData places each item into every range it falls within by calling
 * addYearChartDataItem, which grows the target series and its bounds. getDefaultYearSelectedIndex,
 * currentValuationType and currentRemark then pick the initial range, metric and remark text.
 * Parcel writing and the creator must keep the same field order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.github.mikephil.charting.data.Entry

class StockValuationDataModel(
    var itemList: MutableList<ValuationItemResult>? = null,
    var yearList: MutableList<ValuationYearResult>? = null,
    var showParams: MutableList<String>? = null,
    var psRemark: String? = null,
    var peRemark: String? = null,
    var pbRemark: String? = null,
    var defaultTab: String? = null,
) : Parcelable {

    /**
     * Appends one point whose x is the series' current size, so points are numbered 0, 1, 2 in
     * call order, and keeps the item as the entry's data. With the default bounds of 0f, values 12
     * and 15 make the max 15 while the min stays 0; only a negative value such as -3 lowers the
     * min.
     */
    @JSONField(serialize = false)
    fun addYearChartDataItem(
        valuationItemResult: ValuationItemResult,
        notNullValue: Float,
        chartDataModel: StockValuationChartDataModel
    ) {
        if (notNullValue > chartDataModel.valuationChartDataEntryMax) {
            chartDataModel.valuationChartDataEntryMax = notNullValue
        }
        if (notNullValue < chartDataModel.valuationChartDataEntryMin) {
            chartDataModel.valuationChartDataEntryMin = notNullValue
        }
        chartDataModel.valuationChartDataEntryList.add(
            Entry(chartDataModel.valuationChartDataEntryList.size.toFloat(), notNullValue, valuationItemResult)
        )
    }

    /**
     * Returns the index of the first range whose yearLimit is 5, so limits 1, 3, 5, 10 give 2; a
     * null list or no match gives 0. The serialize = false annotation keeps fastjson from
     * exporting this getter-named method as a property.
     */
    @JSONField(serialize = false)
    fun getDefaultYearSelectedIndex(): Int {
        var defaultYearSelectedIndex = -1
        yearList?.apply {
            for ((index, valuationYearResult) in withIndex()) {
                if (valuationYearResult.yearLimit == 5L) {
                    defaultYearSelectedIndex = index
                    break
                }
            }
        }
        return if (defaultYearSelectedIndex < 0) 0 else defaultYearSelectedIndex
    }

    @JSONField(serialize = false)
    fun initValuationChartData() {
        // For each item and each range, an item whose timestamp is at or after the range's
        // timeLimit is added to that range, so it lands in every range it satisfies. A null metric
        // is skipped for that chart only. Calling this again appends the same points a second
        // time.
        itemList?.forEach { item ->
            yearList?.forEach { yearItem ->
                if (item.timestamp >= yearItem.timeLimit) {
                    item.pe?.apply {
                        addYearChartDataItem(
                            item,
                            this.toFloat(),
                            yearItem.valuationPeChartData
                        )
                    }
                    item.pb?.apply {
                        addYearChartDataItem(
                            item,
                            this.toFloat(),
                            yearItem.valuationPbChartData
                        )
                    }
                    item.ps?.apply {
                        addYearChartDataItem(
                            item,
                            this.toFloat(),
                            yearItem.valuationPsChartData
                        )
                    }
                }
            }
        }
    }

    /**
     * Maps the tab text to a type constant; a null or unrecognized tab falls back to PE.
     */
    fun currentValuationType(): Int {
        return when (defaultTab) {
            "PE" -> {
                VALUATION_TYPE_PE
            }
            "PB" -> {
                VALUATION_TYPE_PB
            }
            "PS" -> {
                VALUATION_TYPE_PS
            }
            else -> {
                VALUATION_TYPE_PE
            }
        }
    }

    /**
     * ROE, yield and unknown types have no remark field and return null.
     */
    fun currentRemark(valuationType: Int): String? {
        return when (valuationType) {
            VALUATION_TYPE_PE -> {
                peRemark
            }
            VALUATION_TYPE_PB -> {
                pbRemark
            }
            VALUATION_TYPE_PS -> {
                psRemark
            }
            else -> {
                null
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Each list is written as a presence flag, then its size and items
            val itemList = itemList
            if (itemList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(itemList.size)
                itemList.forEach {
                    it.writeToParcel(this, flags)
                }
            }
            val yearList = yearList
            if (yearList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(yearList.size)
                yearList.forEach {
                    it.writeToParcel(this, flags)
                }
            }
            // writeStringList records null itself, so showParams needs no separate flag. The
            // remarks follow in ps, pe, pb order, which createFromParcel relies on when passing
            // them to the constructor.
            writeStringList(showParams)
            writeString(psRemark)
            writeString(peRemark)
            writeString(pbRemark)
            writeString(defaultTab)
        }
    }

    companion object {
        const val VALUATION_TYPE_PE = 0
        const val VALUATION_TYPE_PB = 1
        const val VALUATION_TYPE_PS = 2
        const val VALUATION_TYPE_ROE = 3
        const val VALUATION_TYPE_YIELD = 4

        /**
         * Turns a type constant into its display label; codes outside 0 to 4 get a fallback label.
         */
        fun valueStr(valueInt: Int): String {
            return when (valueInt) {
                0 -> {
                    "市盈率"
                }
                1 -> {
                    "市净率"
                }
                2 -> {
                    "市销率"
                }
                3 -> {
                    "ROE"
                }
                4 -> {
                    "股息率"
                }
                else -> {
                    "未知"
                }
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<StockValuationDataModel> =
            object : Parcelable.Creator<StockValuationDataModel> {
                override fun createFromParcel(source: Parcel): StockValuationDataModel {
                    // A flag of 0 means the list was null; otherwise the size read next gives how
                    // many records to rebuild from the same parcel.
                    val itemList = if (source.readInt() == 0) {
                        null
                    } else {
                        val size = source.readInt()
                        ArrayList<ValuationItemResult>(size).apply {
                            for (i in 0 until size) {
                                add(ValuationItemResult.CREATOR.createFromParcel(source))
                            }
                        }
                    }
                    val yearList = if (source.readInt() == 0) {
                        null
                    } else {
                        val size = source.readInt()
                        ArrayList<ValuationYearResult>(size).apply {
                            for (i in 0 until size) {
                                add(ValuationYearResult.CREATOR.createFromParcel(source))
                            }
                        }
                    }
                    return StockValuationDataModel(
                        itemList,
                        yearList,
                        source.createStringArrayList(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<StockValuationDataModel>(size)
            }
    }
}
