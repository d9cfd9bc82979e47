/*
 * Pairs two text lines as one footer entry of a special indicator.
 */
package com.valvolin.chart.model

data class SpecialIndicatorBarFooter(
    val line1: String,
    val line2: String
)
