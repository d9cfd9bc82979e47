/*
 * Reads a CashItem's amount and year-on-year value, using 0.0 in place of null; the Java class is
 * named CashFlowKt.
 */
@file:JvmName("CashFlowKt")

package com.valvolin.chart.model

fun CashItem.amountCompute() = amount ?: 0.0

fun CashItem.yearOnYearOriginalCompute() = yearOnYearOriginal ?: 0.0
