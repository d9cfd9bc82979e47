/*
 * One report period's amount and year-on-year value, both possibly null.
 */
package com.valvolin.chart.model

data class BalanceItem(
    val amount: Double?,
    val yearOnYearOriginal: Double?,
    val reportPeriodStr: String,
    val reportPeriod: Int,
    val reportYear: Int
)
