/*
 * Holds one timestamped value, with an optional second value that defaults to null.
 */
package com.valvolin.chart.model

data class StatisticsEntry(
    val timestamp: Long,
    val value: Double,
    val valueSecond: Double? = null
)
