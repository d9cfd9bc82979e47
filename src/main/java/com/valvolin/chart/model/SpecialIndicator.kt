package com.valvolin.chart.model

/**
 * Special indicator
 *
 */
data class SpecialIndicator(
    val bar: SpecialIndicatorItem,
    val footer: List<SpecialIndicatorBarFooter>,
    val sheet: List<SpecialIndicatorItem>
)
