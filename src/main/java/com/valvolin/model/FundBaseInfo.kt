package com.valvolin.model

/**
 * A fund's base information (the getFundBaseInfo answer): names, company, manager, found date,
 * assets, benchmark, aim/range/strategy texts and the fee rates.
 */
data class FundBaseInfo(
    val fundFullName: String? = null,
    val fundCode: String? = null,
    val fundCompanyName: String? = null,
    val fundTypeName: String? = null,
    val managerName: String? = null,
    val foundDate: Long? = null,
    val assetAmount: Double? = null,
    val assetUnit: Double? = null,
    val benchmarkFullName: String? = null,
    val fundAim: String? = null,
    val fundRange: String? = null,
    val fundStrategy: String? = null,
    val managementRate: Double? = null,
    val trusteeshipRate: Double? = null,
    val saleServiceRate: Double? = null,
)
