/*
 * Immutable settings whose defaults are scaling off, type 100 and minute kline off.
 */
package com.valvolin.chart.model

data class AuxConfig(
    val isScale: Boolean = false,
    val type: Int = 100,
    val isMinuteKline:Boolean = false
)
