package com.valvolin.chart.model

/**
 * 图表标记点
 */
data class MarkerEntry(
    val label: String,
    val color: Int,
    val value: Double
)
