package com.valvolin.chart.model

/**
 * Special indicator item
 *
 */
data class SpecialIndicatorItem(
    val name: String,
    val isColor: Boolean,
    val type: String,
    val data: List<String>? = null
)
