/*
 * Computes MACD and moving-average indicators over a list of K-line entries, writing the results
 * into each entry's fields. Each pass walks the list once in order, so entries must be sorted
 * oldest first. A missing close price counts as 0. Outputs are rounded half away from zero to two
 * or three decimals through scale, while intermediate values stay unrounded.
 */
package com.valvolin.chart.helper

import com.valvolin.chart.model.KlineEntry

object QuoteCalculateManager {
    private const val MA_DEFAULT_PERIOD_5 = 5
    private const val MA_DEFAULT_PERIOD_10 = 10
    private const val MA_DEFAULT_PERIOD_15 = 15
    private const val MA_DEFAULT_PERIOD_20 = 20
    private const val MA_DEFAULT_PERIOD_60 = 60
    private const val MA_DEFAULT_PERIOD_120 = 120
    private const val MA_DEFAULT_PERIOD_250 = 250
    private const val MACD_SHORT_PERIOD = 12
    private const val MACD_LONG_PERIOD = 26
    private const val MACD_MID_PERIOD = 9

    /**
     * Any digit count other than 3 falls back to two decimals.
     */
    private fun scale(v: Double, fractionDigits: Int = 2): Double {
        return when (fractionDigits) {
            2 -> scale2(v)
            3 -> scale3(v)
            else -> scale2(v)
        }
    }

    private fun scale2(v: Double): Double {
        // Rounds half away from zero by adding or subtracting 0.5 before truncating: 1.234 becomes
        // 123.9, truncated to 123, giving 1.23; -1.236 becomes -124.1, giving -1.24.
        return ((if (v >= 0) v * 100 + 0.5 else v * 100 - 0.5).toLong() / 100.0)
    }

    private fun scale3(v: Double): Double {
        return ((if (v >= 0.0) v * 1000 + 0.5 else v * 1000 - 0.5).toLong() / 1000.0)
    }

    //EMA12 = (2/13) * 本期收盘价 + (11/13) * 上期EMA12
    //EMA26 = (2/27) * 本期收盘价 + (25/27) * 上期EMA26
    fun calcMacd(list: List<KlineEntry>, fractionDigits: Int = 2) {
        // EMA state carries over between items and is never rounded, so rounding errors don't
        // build up.
        var _ema12 = 0.0
        var _ema26 = 0.0
        var _dea = 0.0
        list.forEachIndexed { index, item ->
            if (index == 0) {
                // The first entry seeds both EMAs with its close and gets zero DIF, DEA and MACD.
                val close = item.close ?: 0.0
                _ema12 = close
                _ema26 = close
                item.dif = 0.0
                item.dea = 0.0
                item.macd = 0.0
            } else {
                val close = item.close ?: 0.0
                _ema12 = close * 2 / 13 + _ema12 * 11 / 13
                _ema26 = close * 2 / 27 + _ema26 * 25 / 27
                val macdDif = _ema12 - _ema26
                // DEA is a 9-period EMA of DIF (weight 2/10), and the bar is twice DIF minus DEA.
                // With closes 10 then 13: EMA12 is 10.4615, EMA26 is 10.2222, DIF 0.24, DEA 0.05,
                // MACD 0.38.
                _dea = macdDif * 2 / 10 + _dea * 8 / 10
                item.macd = scale((macdDif - _dea) * 2, fractionDigits)
                item.dif = scale(macdDif, fractionDigits)
                item.dea = scale(_dea, fractionDigits)
            }
        }
    }

    fun calcMa(list: List<KlineEntry>, fractionDigits: Int = 2) {
        val ma5Queue = LimitedSizeQueue(MA_DEFAULT_PERIOD_5)
        val ma10Queue = LimitedSizeQueue(MA_DEFAULT_PERIOD_10)
        val ma15Queue = LimitedSizeQueue(MA_DEFAULT_PERIOD_15)

        val ma20Queue = LimitedSizeQueue(MA_DEFAULT_PERIOD_20)
        val ma60Queue = LimitedSizeQueue(MA_DEFAULT_PERIOD_60)
        val ma120Queue = LimitedSizeQueue(MA_DEFAULT_PERIOD_120)
        val ma250Queue = LimitedSizeQueue(MA_DEFAULT_PERIOD_250)

        // Every close is pushed into all seven queues. Each average stays null until the index
        // reaches period - 1, so ma5 first appears on the fifth entry and ma250 on the 250th.
        list.forEachIndexed { index, item ->
            val close = item.close ?: 0.0
            ma5Queue.add(close)
            ma10Queue.add(close)
            ma15Queue.add(close)

            ma20Queue.add(close)
            ma60Queue.add(close)
            ma120Queue.add(close)
            ma250Queue.add(close)

            item.ma5 = if (index >= MA_DEFAULT_PERIOD_5 - 1) scale(ma5Queue.getAvg(MA_DEFAULT_PERIOD_5), fractionDigits) else null
            item.ma10 = if (index >= MA_DEFAULT_PERIOD_10 - 1) scale(ma10Queue.getAvg(MA_DEFAULT_PERIOD_10), fractionDigits) else null
            item.ma15 = if (index >= MA_DEFAULT_PERIOD_15 - 1) scale(ma15Queue.getAvg(MA_DEFAULT_PERIOD_15), fractionDigits) else null

            item.ma20 = if (index >= MA_DEFAULT_PERIOD_20 - 1) scale(ma20Queue.getAvg(MA_DEFAULT_PERIOD_20), fractionDigits) else null
            item.ma60 = if (index >= MA_DEFAULT_PERIOD_60 - 1) scale(ma60Queue.getAvg(MA_DEFAULT_PERIOD_60), fractionDigits) else null
            item.ma120 = if (index >= MA_DEFAULT_PERIOD_120 - 1) scale(ma120Queue.getAvg(MA_DEFAULT_PERIOD_120), fractionDigits) else null
            item.ma250 = if (index >= MA_DEFAULT_PERIOD_250 - 1) scale(ma250Queue.getAvg(MA_DEFAULT_PERIOD_250), fractionDigits) else null
        }
    }
}
