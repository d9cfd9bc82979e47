/*
 * Holds one reported value, tagged with its report year and period label.
 */
package com.valvolin.chart.model

data class ExpenseLine(
    val value: Double,
    val reportYear: Int,
    val reportPeriodStr: String,
)
