package com.valvolin.chart.model

/**
 * One trading session of a time-sharing day, as the labels under the chart show it: [start] at the
 * left of the session, [end] at its right (for example "09:30" and "11:30").
 */
data class Range(
    val start: String,
    val end: String
)
