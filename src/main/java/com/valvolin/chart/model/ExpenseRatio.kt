/*
 * Groups four expense item lists and gross profit rows under one report period category.
 */
package com.valvolin.chart.model

data class ExpenseRatio(
    val reportPeriodCategory: Int,
    val reportPeriodCategoryStr: String,
    val sale: List<ExpenseItem>,
    val develop: List<ExpenseItem>,
    val manage: List<ExpenseItem>,
    val finance: List<ExpenseItem>,
    val grossProfit: List<GrossProfit>,
)
