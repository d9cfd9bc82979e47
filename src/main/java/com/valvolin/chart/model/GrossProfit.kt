/*
 * Holds nullable gross profit figures for one report period, given as a number, a label and a
 * year.
 */
package com.valvolin.chart.model

data class GrossProfit(
    val grossProfit: Double?,
    val grossProfitRatio: Double?,
    val yearOnYearOriginal: Double?,
    val reportPeriodStr: String,
    val reportPeriod: Int,
    val reportYear: Int,
)
