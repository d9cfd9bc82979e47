/*
 * One period's asset, liability and ratio values; any may be null.
 */
package com.valvolin.chart.model

data class AssetLiabilityRatio(
    val assertAmount: Double?,
    val liabilityAmount: Double?,
    val ratioOriginal: Double?,
    val reportPeriodStr: String,
    val reportPeriod: Int,
    val reportYear: Int
)
