/*
 * Null-safe readers for balance model fields: each returns the stored Double, or 0.0 when it is
 * null. JvmName exposes them to Java as static methods of BalanceSheetKt.
 */
@file:JvmName("BalanceSheetKt")

package com.valvolin.chart.model

fun BalanceItem.amountCompute(): Double {
    return this.amount ?: 0.0
}

fun AssetLiabilityRatio.assertAmountCompute(): Double {
    return this.assertAmount ?: 0.0
}

fun AssetLiabilityRatio.liabilityAmountCompute(): Double {
    return this.liabilityAmount ?: 0.0
}

/**
 * A null ratio also reads as 0.0, same as a real zero.
 */
fun AssetLiabilityRatio.ratioOriginalCompute(): Double {
    return this.ratioOriginal ?: 0.0
}

fun BalanceItem.yearOnYearOriginalCompute(): Double {
    return this.yearOnYearOriginal ?: 0.0
}
