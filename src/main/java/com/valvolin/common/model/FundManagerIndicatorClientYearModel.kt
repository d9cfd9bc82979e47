/*
 * Carries volatility, Sharpe ratio and drawdown figures, each with average, maximum and minimum
 * companions; all twelve are nullable and default to null.
 */
package com.valvolin.common.model

class FundManagerIndicatorClientYearModel(
    var volatility: Double? = null,
    var volatilityAvg: Double? = null,
    var volatilityMax: Double? = null,
    var volatilityMin: Double? = null,
    var sharpeRatio: Double? = null,
    var sharpeRatioAvg: Double? = null,
    var sharpeRatioMax: Double? = null,
    var sharpeRatioMin: Double? = null,
    var drawdown: Double? = null,
    var drawdownAvg: Double? = null,
    var drawdownMax: Double? = null,
    var drawdownMin: Double? = null,
) {
}
