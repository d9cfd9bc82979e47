/*
 * Holds one candlestick bar's prices, change, volume and valuation fields. Its moving-average,
 * MACD and amazingNine fields are mutable, so they can be set after construction. Extension
 * functions return either the four prices or the three MACD values as nullable arrays.
 */
package com.valvolin.chart.model

data class KlineEntry(
    val close: Double?,
    val open: Double?,
    val high: Double?,
    val low: Double?,
    val chg: Double,
    val chgP: Double,
    val volume: Double,
    val amount: Double,
    val tr: Double,
    val ts: Long,
    val pe: Double?,
    val pb: Double?,
    val ps: Double?,
    val psTs: Long,
    // 均线
    var ma5: Double?,
    var ma10: Double?,
    var ma15: Double?,
    var ma20: Double?,
    var ma60: Double?,
    var ma120: Double?,
    var ma250: Double?,
    // MACD
    var dif: Double,
    var dea: Double,
    var macd: Double,
    // 神奇九转
    var amazingNine: Int?
) : BaseEntry()

/**
 * 获取 K 线数值数组（收盘、开盘、最高、最低）
 */
fun KlineEntry.computeValues(): Array<Double?> {
    /**
     * The order is close, open, high, low, not OHLC, and a missing price stays null in the array.
     */
    return arrayOf(close, open, high, low)
}

/**
 * 获取 K 线数值数组（收盘、开盘、最高、最低）
 */
fun KlineEntry.computeValuesWithBoll(): Array<Double?> {
    // Returns the same four prices as computeValues, with no Bollinger values added.
    return arrayOf(close, open, high, low)
}

/**
 * 获取 MACD 指标数值
 */
fun KlineEntry.computeValuesWithMACD(): Array<Double?> {
    // The non-null MACD doubles are widened into a Double? array, matching the price arrays' type.
    return arrayOf(dif, dea, macd)
}

/**
 * 获取 K 线数值数组（收盘、开盘、最高、最低）
 */
fun KlineEntry.computeValuesWithMa(): Array<Double?> {
    return arrayOf(close, open, high, low)
}
