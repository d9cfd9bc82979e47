/*
 * Bundles five ProfitTrendItem series, such as roe and netProfit, under one report-period category
 * code and label.
 */
package com.valvolin.chart.model

data class ProfitTrend(
    val reportPeriodCategory: Int,
    val reportPeriodCategoryStr: String,
    val roe: List<ProfitTrendItem>,
    val cutNetProfit: List<ProfitTrendItem>,
    val totalRevenue: List<ProfitTrendItem>,
    val op: List<ProfitTrendItem>,
    val netProfit: List<ProfitTrendItem>,
)
