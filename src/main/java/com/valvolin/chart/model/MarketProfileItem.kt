package com.valvolin.chart.model

/** 涨跌幅及其对应数量 */
data class MarketProfileItem(
    val chgP: Double,
    val count: Int
)
