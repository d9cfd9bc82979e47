/*
 * Holds one report period's values in a profit series; percent, year-on-year and amount may be
 * null.
 */
package com.valvolin.chart.model

data class ProfitTrendItem(
    val percentOriginal: Double?,
    val yearOnYearOriginal: Double?,
    val pe: Double,
    val amount: Double?,
    val reportPeriodStr: String,
    val reportPeriod: Int,
    val reportYear: Int,
    val type: Int,
)
