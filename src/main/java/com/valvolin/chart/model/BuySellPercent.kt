/*
 * Pairs a buy percentage with a sell percentage, where either one may be null.
 */
package com.valvolin.chart.model

data class BuySellPercent(
    val buyPercent: Double?,
    val sellPercent: Double?
)
