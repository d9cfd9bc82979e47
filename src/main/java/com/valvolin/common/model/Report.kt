/*
 * Holds one reporting period's figures; all of them except the revenue rate may be null.
 */
package com.valvolin.common.model

data class Report(
    val reportPeriodCategory: Int,
    val reportPeriodCategoryStr: String,
    val year: Int,
    val netProfit: Double?,
    val netProfitRate: Double?,
    val totalRevenue: Double?,
    val totalRevenueRate: Double
)
