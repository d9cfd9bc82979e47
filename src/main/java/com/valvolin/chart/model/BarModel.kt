/*
 * One bar's value, year labels and year-on-year figure; type defaults to 1.
 */
package com.valvolin.chart.model

data class BarModel(
    val value: Double,
    val reportYear: String,
    val reportPeriodStr: String,
    val yearOnYearOriginal: Double,
    val type: Int = 1
)
