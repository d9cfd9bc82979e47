/*
 * Holds a card's valuation data, industry ROE data and dividend-yield data, plus the valuation
 * type that selects which metric the card shows. The yearly results are indexed by the base card's
 * menuPosition. Within a year, the type picks PE, PB or PS for 0, 1 and 2, and any other value
 * gives null. The statistics methods turn the ROE and dividend-yield series into chart entries,
 * and the setters let callers replace any of the data after construction.
 */
package app.stock.card

import com.valvolin.chart.model.StatisticsEntry
import com.valvolin.model.IndexDivYieldDataModel
import com.valvolin.model.IndexRoeDataModel
import com.valvolin.model.QuoteResult
import com.valvolin.model.StockValuationChartDataModel
import com.valvolin.model.StockValuationDataModel
import com.valvolin.model.ValuationItemResult
import com.valvolin.model.ValuationYearResult

/**
 * 估值卡片业务类
 */
open class StockValuationCard(
    /**
     * 估值模型数据
     */
    private var valuationData: StockValuationDataModel? = null,

    /**
     * 行业roe数据
     */
    private var roeData: IndexRoeDataModel? = null,

    /**
     * 行业股息率数据
     */
    private var divYieldData: IndexDivYieldDataModel? = null,

    /**
     * 卡片对应的估值方式
     */
    private var valuationType: Int = 0,
    quoteResult: QuoteResult? = null
) : BaseCard(11, quoteResult = quoteResult) {

    /**
     * 行业roe 统计数据
     *
     * @return 历史roe走势 的统计数据
     */
    fun getRoeStatistics(): MutableList<StatisticsEntry> {
        // Adds one entry per item, holding its timestamp and its value as a double; with no data
        // the result is an empty list, never null.
        val statistics: MutableList<StatisticsEntry> = java.util.ArrayList()
        roeData?.items?.forEach {
            statistics.add(StatisticsEntry(it.timestamp, it.value.toDouble()))
        }
        return statistics
    }

    /**
     * 历史股息率 统计数据
     *
     * @return 历史股息率走势 的统计数据
     */
    fun getDivYieldStatistics(): MutableList<StatisticsEntry> {
        // Builds the dividend-yield series the same way as getRoeStatistics, giving an empty list
        // when there is no data.
        val statistics: MutableList<StatisticsEntry> = java.util.ArrayList()
        divYieldData?.items?.forEach {
            statistics.add(StatisticsEntry(it.timestamp, it.value.toDouble()))
        }
        return statistics
    }

    /**
     * 获取估值图表展示的数据
     *
     * @return 估值表展示的数据
     */
    fun getChartData(): StockValuationChartDataModel? {
        // Returns null when there is no valuation data or menuPosition is outside yearList; with
        // two years and menuPosition 2, the result is null.
        val currentYearResult: ValuationYearResult = getCurrentYearResult() ?: return null
        // Type 1 returns the year's PB chart data, while type 3 or any other unlisted value
        // returns null.
        return when (getValuationType()) {
            0 -> {
                currentYearResult.valuationPeChartData
            }
            1 -> {
                currentYearResult.valuationPbChartData
            }
            2 -> {
                currentYearResult.valuationPsChartData
            }
            else -> {
                null
            }
        }
    }

    fun getCurrentYearResult(): ValuationYearResult? {
        // getOrNull makes an out-of-range or negative menu position return null instead of
        // throwing.
        return valuationData?.yearList?.getOrNull(menuPosition)
    }

    /**
     * 获取卡片对应的估值方式的值
     *
     * @return 卡片对应的估值方式的值
     */
    fun getValuationValue(valuationItem: ValuationItemResult?): Double? {
        // Uses the same type mapping as getChartData, applied to a single item; a null item or an
        // unknown type gives null.
        return when (valuationType) {
            0 -> valuationItem?.pe
            1 -> valuationItem?.pb
            2 -> valuationItem?.ps
            else -> null
        }
    }

    fun getValuationType(): Int {
        return valuationType
    }

    /**
     * Changing the type switches the metric that both getChartData and getValuationValue read; no
     * data is fetched again.
     */
    fun setValuationType(valuationType: Int) {
        this.valuationType = valuationType
    }

    fun getDivYieldData(): IndexDivYieldDataModel? {
        return divYieldData
    }

    fun setDivYieldData(divYieldData: IndexDivYieldDataModel?) {
        this.divYieldData = divYieldData
    }

    fun getRoeData(): IndexRoeDataModel? {
        return roeData
    }

    fun setRoeData(roeData: IndexRoeDataModel?) {
        this.roeData = roeData
    }

    fun getValuationData(): StockValuationDataModel? {
        return valuationData
    }

    fun setValuationData(valuationData: StockValuationDataModel?) {
        this.valuationData = valuationData
    }
}
