/*
 * Reads nullable figures from gross profit, expense sheet and expense item models as plain
 * Doubles, mapping null to 0.0, so callers cannot tell a missing value from a real zero.
 */
@file:JvmName("ExpenseRatioKt")

package com.valvolin.chart.model

fun GrossProfit.grossProfitCompute(): Double = grossProfit ?: 0.0

fun GrossProfit.grossProfitRatioCompute(): Double = grossProfitRatio ?: 0.0

fun GrossProfit.yearOnYearOriginalCompute(): Double = yearOnYearOriginal ?: 0.0

fun ExpenseSheet.amountCompute(): Double = amount ?: 0.0

fun ExpenseSheet.ratioCompute(): Double = ratio ?: 0.0

fun ExpenseSheet.yearOnYearCompute(): Double = yearOnYear ?: 0.0

fun ExpenseItem.amountRatioCompute(): Double = amountRatio ?: 0.0
