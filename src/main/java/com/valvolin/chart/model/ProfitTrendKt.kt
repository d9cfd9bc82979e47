/*
 * Reads ProfitTrendItem's nullable values as Doubles, with null becoming 0.0; Java callers find
 * them on ProfitTrendKt.
 */
@file:JvmName("ProfitTrendKt")

package com.valvolin.chart.model

fun ProfitTrendItem.amountCompute(): Double = this.amount ?: 0.0
fun ProfitTrendItem.percentOriginalCompute(): Double = this.percentOriginal ?: 0.0
fun ProfitTrendItem.yearOnYearOriginalCompute(): Double = this.yearOnYearOriginal ?: 0.0
