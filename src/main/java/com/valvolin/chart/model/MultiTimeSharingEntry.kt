package com.valvolin.chart.model

// 多股分时数据
data class MultiTimeSharingEntry(
    val timestamp: Long,
    // 大盘资金
    val bigAmt: Double,
    // 中盘资金
    val middleAmt: Double,
    // 小盘资金
    val smallAmt: Double,

    // 大盘涨跌幅%
    val bigChgPercent: Double,
    // 中盘涨跌幅%
    val middleChgPercent: Double,
    // 小盘涨跌幅%
    val smallChgPercent: Double,
)
