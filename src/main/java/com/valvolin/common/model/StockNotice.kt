/*
 * Holds one stock notice as an immutable value, carrying its text fields, financial figures,
 * attached reports and Time alongside its dates.
 */
package com.valvolin.common.model

/**
 * All six Long date fields are non-null and must be supplied; every other property, including id
 * and noticeType, accepts null.
 */
data class StockNotice(
    val attachName: String?,
    val attachType: String?,
    val createdAt: Long,
    val endDate: Long,
    val id: Double?,
    val importLevel: String?,
    val infoCode: String?,
    val netProfit: Double?,
    val netProfitRate: Double?,
    val noticeDate: Long,
    val noticeAt: Long,
    val noticeState: String?,
    val noticeSubType: String?,
    val noticeTitle: String?,
    val noticeType: Double?,
    val publishDate: Long,
    val publishType: String?,
    val sourceName: String?,
    val sourceType: String?,
    val sourceUrl: String?,
    val symbol: String?,
    val totalRevenue: Double?,
    val totalRevenueRate: Double?,
    val updatedAt: Long,

    val reportList: List<Report>?,

    val time: Time?,
    )
