/*
 * The same shape as CashItem, plus a nullable amountRatio, for one report period's expense.
 */
package com.valvolin.chart.model

data class ExpenseItem(
    val amount: Double?,
    val amountRatio:Double?,
    val yearOnYearOriginal:Double?,
    val reportPeriodStr: String,
    val reportPeriod: Int,
    val reportYear: Int
)
