/*
 * Groups five cash flow series, each a list of CashItem, under one report period category, given
 * both as an Int and as a string.
 */
package com.valvolin.chart.model

data class CashFlow(
    val reportPeriodCategory: Int,
    val reportPeriodCategoryStr: String,
    val netCashFlow: List<CashItem>,
    val operatingCashFlow: List<CashItem>,
    val investingCashFlow: List<CashItem>,
    val financingCashFlow: List<CashItem>,
    val freeCashFlow: List<CashItem>
)
