/*
 * Computes chart scaling ranges, the maximum drawdown, price-to-pixel positions, rise or fall per
 * bar and display text for numbers. Every range function makes one pass and returns [max, min],
 * starting from -Double.MAX_VALUE and Double.MAX_VALUE. An empty list, or one whose values are all
 * null, therefore comes back with max = -Double.MAX_VALUE and min = Double.MAX_VALUE. The object
 * holds no state, and only mergeRealKline changes a list it is given.
 */
package com.valvolin.chart.helper

import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.TimeSharingEntry
import com.valvolin.chart.model.computeValuesWithMACD
import com.valvolin.chart.model.computeValuesWithMa
import java.text.NumberFormat
import kotlin.math.abs

object CalculateHelper {
    /**
     * Each entry's own range comes from calculateMaxMin over its computeValuesWithMa() values. The
     * entries that set the overall extremes are returned beside [max, min]. The comparisons are
     * strict, so on a tie the earlier entry is kept.
     */
    fun calculateKlineMaxMin(entries: ArrayList<KlineEntry>): Pair<Array<Double>, Array<KlineEntry?>> {
        var max: Double = -Double.MAX_VALUE
        var min: Double = Double.MAX_VALUE
        var maxKlineEntry: KlineEntry? = null
        var minKlineEntry: KlineEntry? = null
        entries.forEach {
            val maxMinArray = calculateMaxMin(it.computeValuesWithMa())
            if (maxMinArray[0] > max) {
                max = maxMinArray[0]
                maxKlineEntry = it
            }
            if (maxMinArray[1] < min) {
                min = maxMinArray[1]
                minKlineEntry = it
            }
        }
        return Pair(arrayOf(max, min), arrayOf(maxKlineEntry, minKlineEntry))
    }

    /**
     * Same scan as calculateKlineMaxMin, but over the MACD values, and without tracking which
     * entries set the extremes.
     */
    fun calculateMACDMaxMin(entries: ArrayList<KlineEntry>): Array<Double> {
        var max: Double = -Double.MAX_VALUE
        var min: Double = Double.MAX_VALUE
        entries.forEach {
            val maxMinArray = calculateMaxMin(it.computeValuesWithMACD())
            if (maxMinArray[0] > max) {
                max = maxMinArray[0]
            }
            if (maxMinArray[1] < min) {
                min = maxMinArray[1]
            }
        }
        return arrayOf(max, min)
    }

    fun calculateTimeSharingMaxMin(
        key: String,
        entries: ArrayList<TimeSharingEntry>
    ): Array<Double> {
        var max: Double = -Double.MAX_VALUE
        var min: Double = Double.MAX_VALUE
        entries.forEach {
            // Only "VOLUME" and "AMOUNT" map to a field. Any other key gives null for every entry,
            // so the sentinel pair is returned.
            val value: Double? = when (key) {
                "VOLUME" -> {
                    it.vol
                }
                "AMOUNT" -> {
                    it.amt
                }
                else -> {
                    null
                }
            }
            // return@forEach only skips this entry, like continue in a loop.
            if (value == null) return@forEach
            if (value > max) {
                max = value
            }
            if (value < min) {
                min = value
            }
        }
        return arrayOf(max, min)
    }

    /**
     * Six keys are recognised here. An unknown key or a null field leaves that entry out of the
     * range.
     */
    fun calculateMaxMin(key: String, entries: ArrayList<KlineEntry>): Array<Double> {
        var max: Double = -Double.MAX_VALUE
        var min: Double = Double.MAX_VALUE
        entries.forEach {
            val value: Double? = when (key) {
                "PS" ->
                    it.ps
                "MACD" ->
                    it.macd
                "VOLUME" ->
                    it.volume
                "AMOUNT" ->
                    it.amount
                "PB" ->
                    it.pb
                "PE" ->
                    it.pe
                else ->
                    null
            }
            if (value == null) return@forEach
            if (value > max) {
                max = value
            }
            if (value < min) {
                min = value
            }
        }
        return arrayOf(max, min)
    }

    /**
     * 只计算当前最大回撤率
     */
    fun calculateMaxWithdraw(entries: ArrayList<KlineEntry>): Double {
        // Checks every pair of an earlier close i and a later close j, and keeps the most negative
        // relative change. The result is 0.0 when no close falls below an earlier one. Example:
        // closes 10, 8, 12 give -0.2, 0.2 and 0.5, so the result is -0.2.
        var maxWithdraw = 0.0
        var withdraw: Double = 0.toDouble()
        // With fewer than two entries the outer range is empty, and 0.0 is returned.
        for (i in 0 until entries.size - 1) {
            for (j in i + 1 until entries.size) {
                val close = entries[j].close ?: 0.0
                withdraw =
                    (close - (entries[i].close ?: 0.0)) / (entries[i].close ?: 1.0)
                if (withdraw < maxWithdraw) {
                    maxWithdraw = withdraw
                }
            }
        }

        return maxWithdraw
    }

    /**
     * 计算YearKline的最大值，最小值
     */
    fun calculateYearKlineMaxMin(entries: ArrayList<KlineEntry>): Pair<Array<Double>, Array<KlineEntry?>> {
        var maxClose = -Double.MAX_VALUE
        var minClose = Double.MAX_VALUE
        var maxKlineEntry: KlineEntry? = null
        var minKlineEntry: KlineEntry? = null
        entries.forEach {
            // A null close is compared as 0.0, so it can become the minimum.
            if ((it.close ?: 0.0) > maxClose) {
                maxClose = it.close ?: 0.0
                maxKlineEntry = it
            }
            if ((it.close ?: 0.0) < minClose) {
                minClose = it.close ?: 0.0
                minKlineEntry = it
            }
        }
        return Pair(arrayOf(maxClose, minClose), arrayOf(maxKlineEntry, minKlineEntry))
    }

    fun calculateYAxisFromPrice(
        price: Double,
        max: Double,
        min: Double,
        height: Float,
    ): Double {
        // Maps min to the bottom (y = height) and max to the top (y = 0). Example: price 15, max
        // 20, min 10, height 100 gives 100 - 10 × 5 = 50.
        return height - height / (max - min) * (price - min)
    }

    fun mergeRealKline(
        klineItems: ArrayList<KlineEntry>,
        entries: ArrayList<KlineEntry>
    ) {
        // If either list is empty, klineItems is left unchanged.
        if (entries.size == 0 || klineItems.size == 0) return

        if (klineItems.size >= 2 && entries.size >= 2) {
            val lastKlineEntry = klineItems[klineItems.size - 1]
            val secondLastKlineEntry = klineItems[klineItems.size - 2]
            val secondEntry = entries[1]
            val firstKlineEntry = entries[0]

            // The batch starts at the second-last stored bar's timestamp, so both of the last two
            // bars are replaced by the whole batch.
            if (firstKlineEntry.ts == secondLastKlineEntry.ts) {
                klineItems.removeLast()
                klineItems.removeLast()
                klineItems.addAll(klineItems.size, entries)
            } else if (firstKlineEntry.ts == lastKlineEntry.ts) {
                klineItems.removeLast()
                klineItems.addAll(klineItems.size, entries)
            } else {
                //当成新的一根
                klineItems.removeLast()
                // In this branch the last stored bar is removed, and only entries[1] is appended.
                klineItems.add(klineItems.size, secondEntry)
            }
        } else {
            // With fewer than two items on either side, the last stored bar is dropped and the
            // whole batch is appended. Clearing a list of one item has the same effect.
            if (klineItems.size == 1) {
                klineItems.clear()
            } else {
                klineItems.removeLast()
            }
            klineItems.addAll(entries)
        }
    }

    /**
     * Close above open counts as a rise. On a flat bar the close is compared with the previous
     * close. If that is also flat, or there is no previous bar, the bar counts as a rise. Null
     * prices are read as 0.0.
     */
    fun isRise(current: KlineEntry, pre: KlineEntry?): Boolean {
        val close = current.close ?: 0.0
        val open = current.open ?: 0.0
        var offset = close - open
        if (offset == 0.0) {
            if (pre != null) {
                offset = close - (pre.close ?: 0.0)
            }
            if (offset == 0.0) {
                offset = 1.0
            }
        }
        return offset > 0
    }

    fun formatDisplayValue(number: Number, digit: Int): String {
        val size = number.toDouble()
        val nf = NumberFormat.getInstance()
        nf.maximumFractionDigits = digit
        nf.minimumFractionDigits = 0
        var format: String
        // Example with digit 2: 123456789 exceeds 1e8 and becomes "1.23亿". 250000 exceeds 100000
        // and becomes "25万". Values up to 100000 are printed as they are.
        if (abs(size) > 1000000000000L) {
            format = nf.format(
                size / 1000000000000L
            ) + "万亿"
        } else if (abs(size) > 100000000) {
            format = nf.format(size / 100000000) + "亿"
        } else if (abs(size) > 100000) {
            format = nf.format(size / 10000) + "万"
        } else {
            format = nf.format(size)
        }
        // Removes grouping commas from the locale format, so 1234 prints as "1234".
        format = format.replace(",", "")
        return format
    }

    fun formatPrice(number: Number, digit: Int): String {
        val nf: NumberFormat = NumberFormat.getInstance()
        nf.maximumFractionDigits = digit
        // Always shows exactly digit decimals. Unlike formatDisplayValue, it keeps the grouping
        // separators.
        nf.minimumFractionDigits = digit
        return nf.format(number)
    }

    fun calculateMaxMin(values: Array<Double?>): Array<Double> {
        var max: Double = -Double.MAX_VALUE
        var min: Double = Double.MAX_VALUE
        values.forEach {
            // Null values are skipped. An empty or all-null array returns the sentinel pair.
            it ?: return@forEach
            if (it > max) {
                max = it
            }
            if (it < min) {
                min = it
            }
        }
        return arrayOf(max, min)
    }
}
