package com.valvolin.chart.model

// 盈利曲线图数据
class ProfitCurveEntry(
    val timestamp: Long,
    // 大盘涨跌幅%
    val bigChgPercent: Double,
    // 小盘涨跌幅%
    val smallChgPercent: Double,
)
