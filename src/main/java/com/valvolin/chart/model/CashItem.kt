/*
 * One report period's cash amount and year-on-year value, either of which may be null, tagged with
 * the period's label, number and year.
 */
package com.valvolin.chart.model

data class CashItem(
    val amount: Double?,
    val yearOnYearOriginal: Double?,
    val reportPeriodStr: String,
    val reportPeriod: Int,
    val reportYear: Int
)
