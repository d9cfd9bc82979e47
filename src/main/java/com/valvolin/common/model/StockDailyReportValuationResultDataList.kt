package com.valvolin.common.model

//估值数据列表
class StockDailyReportValuationResultDataList(var items: List<StockDailyReportValuationResult>? = null)
