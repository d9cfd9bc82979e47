/*
 * Groups per-period ratio, asset, liability and equity lists under one report period category.
 */
package com.valvolin.chart.model

data class BalanceSheet(
    val reportPeriodCategory: Int,
    val reportPeriodCategoryStr: String,
    val assetLiabilityRatio: List<AssetLiabilityRatio>,
    val asset: List<BalanceItem>,
    val liability: List<BalanceItem>,
    val equity: List<BalanceItem>
)
