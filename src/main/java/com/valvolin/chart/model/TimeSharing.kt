/*
 * Holds one chart series: nullable price summary, volume unit, count, ranges and entries.
 */
package com.valvolin.chart.model

data class TimeSharing(
    val volumeUnit: String,
    val lastClose: Double?,
    val high: Double?,
    val low: Double?,
    val total: Int,
    val range: List<Range>?,
    val data: List<TimeSharingEntry>?
) {
}
