/*
 * Holds a report type and, for revenue and net profit, a value, year-on-year string and color, all
 * as non-null strings.
 */
package com.valvolin.common.model

data class NoticeShowCard(
    val reportType: String,
    val totalRevenue: String,
    val totalRevenueYearOnYearOriginal: String,
    val totalRevenueColor: String,
    val netProfit: String,
    val netProfitYearOnYearOriginal: String,
    val netProfitColor: String
)
