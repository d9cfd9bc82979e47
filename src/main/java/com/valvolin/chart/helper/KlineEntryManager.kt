/*
 * Holds K-line entries for one symbol, cached per period, and works out the visible window and its
 * price bounds for drawing. Callers switch period with onPeriodChanged and load data with store or
 * mergeRealTimeKline. They then call handleDisplayEntries with a visible count, which fills
 * displayEntries, the max and min entries, the value bounds, the padded chart bounds and the
 * timestamps marked for axis labels. QuoteChartSettingManager's shared candle-or-line mode changes
 * both the max/min routine and the label spacing, so handleDisplayEntries must run again after a
 * scale change.
 */
package com.valvolin.chart.helper

import com.valvolin.chart.model.KlineEntry
import com.valvolin.common.xblog.XbLog
import java.util.Date

class KlineEntryManager(val symbol: String, val type: Int?) : IDataProvider {
    /**
     * Empty until the first onPeriodChanged, so before that no period branch in calculateTimestamp
     * or isRangeWithHighLow matches.
     */
    private var currentPeriod: String = ""
    private val cache: HashMap<String, ArrayList<KlineEntry>> = HashMap()
    /**
     * begin and end are inclusive indexes into klineItems; an end of 0 or past the last index
     * makes the next handleDisplayEntries jump to the newest entry.
     */
    var begin: Int = 0
    var end: Int = 0
    private val klineItems = arrayListOf<KlineEntry>()
    val displayEntries = arrayListOf<KlineEntry>()
    private var chartBounds = arrayOf(Double.MIN_VALUE, Double.MAX_VALUE)
    private var valueBounds = arrayOf(Double.MIN_VALUE, Double.MAX_VALUE)

    private var maxEntry: KlineEntry? = null
    private var minEntry: KlineEntry? = null
    private val klineTimestamps = arrayListOf<Long>()

    /**
     * Symbols prefixed HK or US get one unit label and all others get the other; initUnit can
     * overwrite it.
     */
    var unit: String = if (symbol.startsWith("HK") || symbol.startsWith("US")) "股" else "手"

    companion object {
        private const val space = 0.1f
    }

    /**
     * Marks the first displayed entry of each new calendar month (local time zone, via Date.month)
     * and keeps a subset chosen by period and candle mode. Depending on that pair it keeps every
     * month change, every fourth (counts 1, 5, 9...) or every eleventh (counts 1, 12, 23...).
     * Periods not listed, such as m15, mark nothing.
     */
    private fun calculateTimestamp() {
        klineTimestamps.clear()
        var count = 0
        var lastMonth = -1
        for (entry in displayEntries) {
            val time = Date(entry.ts)
            if (time.month != lastMonth) {
                count++
                when {
                    currentPeriod == "day" && QuoteChartSettingManager.isCandleStick() -> {
                        klineTimestamps.add(entry.ts)
                    }
                    (currentPeriod == "day" && !QuoteChartSettingManager.isCandleStick()
                            || currentPeriod == "week" && QuoteChartSettingManager.isCandleStick()
                            || currentPeriod == "1y") -> {
                        if ((count - 1) % 4 == 0) {
                            klineTimestamps.add(entry.ts)
                        }
                    }
                    currentPeriod == "week" && !QuoteChartSettingManager.isCandleStick()
                            || currentPeriod == "3y"
                            || currentPeriod == "5y"
                            -> {
                        if ((count - 1) % 11 == 0) {
                            klineTimestamps.add(entry.ts)
                        }
                    }
                }
                lastMonth = time.month
            }
        }
    }

    private fun isRangeWithHighLow(): Boolean {
        return currentPeriod == "day"
                || currentPeriod == "week"
                || currentPeriod == "m15"
                || currentPeriod == "m30"
                || currentPeriod == "m60"
                || currentPeriod == "m120"
    }

    private fun obtainCache(period: String): ArrayList<KlineEntry> {
        return if (cache.containsKey(period)) {
            cache[period]!!
        } else {
            arrayListOf()
        }
    }

    fun containTimestamp(current: Long): Boolean {
        return klineTimestamps.contains(current)
    }

    fun getAllEntries(): ArrayList<KlineEntry> {
        return klineItems
    }

    fun getMaxMinEntry(): Pair<KlineEntry?, KlineEntry?> {
        return Pair(maxEntry, minEntry)
    }

    fun getValueMaxMin(): Pair<Double, Double> {
        return Pair(valueBounds[0], valueBounds[1])
    }

    override fun getDisplayMaxMin(): Pair<Double, Double> {
        return Pair(chartBounds[0], chartBounds[1])
    }

    override fun getQuoteFractionDigits(): Int {
        // Types 102 and 103 show three decimals and all others two; QuoteCalculateManager's scale
        // handles only these two counts.
        return if (type == 102 || type == 103) 3 else 2
    }

    fun handleDisplayEntries(count: Int) {
        if (klineItems.size == 0) {
            return
        }
        // Example: with 200 entries, end 0 and count 60, end becomes 199 and begin 139; the window
        // is inclusive, so up to count + 1 entries are shown.
        if (end <= 0 || end >= klineItems.size) {
            end = klineItems.size - 1
        }
        begin = end - count
        if (begin < 0) begin = 0

        displayEntries.clear()
        for (i in begin..end) {
            if (i < klineItems.size) {
                displayEntries.add(klineItems[i])
            }
        }
        // The helper result is read as [max, min] values plus [maxEntry, minEntry]; which helper
        // runs depends on period and candle mode.
        val pair = if (isRangeWithHighLow() && QuoteChartSettingManager.isCandleStick()) {
            CalculateHelper.calculateKlineMaxMin(displayEntries)
        } else {
            CalculateHelper.calculateYearKlineMaxMin(displayEntries)
        }

        val klineMaxMin = pair.first
        maxEntry = pair.second[0]
        minEntry = pair.second[1]
        valueBounds[0] = klineMaxMin[0]
        valueBounds[1] = klineMaxMin[1]

        // Pads the range by an eighth on each side so the extremes stay off the chart edges: max
        // 110 and min 90 give a distance of 2.5 and chart bounds of 112.5 and 87.5.
        val distance = (klineMaxMin[0] - klineMaxMin[1]) / 8
        chartBounds[0] = klineMaxMin[0] + distance
        chartBounds[1] = klineMaxMin[1] - distance
        calculateTimestamp()
        XbLog.d("Kline", "ChartMax:${chartBounds[0]} Min")
    }

    override fun initUnit(u: String) {
        this.unit = u
    }

    fun isCached(period: String): Boolean {
        // True only when a non-empty list is cached for the period.
        return cache[period]?.size ?: 0 > 0
    }

    override fun isRightToLeft(containerWidth: Float): Boolean {
        // Compares the total content width with the container: 100 items at 6 px each make 600 px,
        // so a 500 px container returns true.
        return klineItems.size * QuoteChartSettingManager.itemWidth() >= containerWidth
    }

    fun mergeRealTimeKline(period: String, list: ArrayList<KlineEntry>) {
        CalculateHelper.mergeRealKline(klineItems, list)
    }

    /**
     * The same period is a no-op that keeps the current window. Otherwise items are reloaded from
     * the cache and begin, end and the bounds are reset, so the next handleDisplayEntries shows
     * the newest entries.
     */
    fun onPeriodChanged(period: String) {
        if (currentPeriod == period) {
            return
        }
        currentPeriod = period
        klineItems.clear()
        displayEntries.clear()
        if (obtainCache(currentPeriod).size > 0) {
            klineItems.addAll(obtainCache(currentPeriod))
        }
        begin = 0
        end = 0
        chartBounds = arrayOf(Double.MIN_VALUE, Double.MAX_VALUE)
        valueBounds = arrayOf(Double.MIN_VALUE, Double.MAX_VALUE)
    }

    fun store(period: String, list: ArrayList<KlineEntry>) {
        if (cache.containsKey(period)) {
            cache[period]?.clear()
            cache[period]?.addAll(list)
        } else {
            // On the first store for a period, the caller's list itself becomes the cache entry.
            cache[period] = list
        }
        // Moves end forward by the growth in item count: with 100 items and end 99, a 120-item
        // list gives end 119.
        if (list.size > klineItems.size) {
            end += list.size - klineItems.size
        }
        klineItems.clear()
        klineItems.addAll(list)
    }
}
