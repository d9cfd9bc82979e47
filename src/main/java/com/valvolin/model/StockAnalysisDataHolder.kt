/*
 * Collects the results of the separate stock analysis sections in one mutable holder, pairing each
 * section's data model with a StatusError slot for that section. The diagnosis data stands alone
 * without an error slot. resetData clears every other pair while keeping the diagnosis data, so
 * the remaining sections can be filled again from empty.
 */
package com.valvolin.model

import com.google.gson.JsonObject
import com.valvolin.common.model.DiagnosisModel
import com.valvolin.common.network.entity.StatusError

class StockAnalysisDataHolder(
    //诊股数据
    var diagnosisModel: DiagnosisModel? = null,

    //股票估值分析
    var stockValuationDataModel: StockValuationDataModel? = null,
    var stockValuationStatusError: StatusError? = null,

    //盈利预测
    var stockProfitTrendDataModel: JsonObject? = null,
    var stockProfitTrendStatusError: StatusError? = null,

    //机构观点
    var stockOrganPredictionDataModel: StockOrganPredictionDataModel? = null,
    var stockOrganPredictionStatusError: StatusError? = null,

    //资产负债表
    var balanceSheetDataModel: JsonObject? = null,
    var balanceSheetStatusError: StatusError? = null,

    //现金流量
    var stockCashFlowDataModel: JsonObject? = null,
    var stockCashFlowStatusError: StatusError? = null,

    //营收构成
    var stockRevenueCompositionDataModel: StockRevenueCompositionDataModel? = null,
    var stockRevenueCompositionStatusError: StatusError? = null,

    //费用率
    var stockExpenseRatioDataModel: JsonObject? = null,
    var stockExpenseRatioStatusError: StatusError? = null,
) {
    /**
     * 清空除诊股数据以外的所有数据
     */
    fun resetData() {
        //估值分析
        stockValuationDataModel = null
        // Each data field is cleared together with its error, so after a reset both read as null,
        // the same state a freshly constructed holder has.
        stockValuationStatusError = null

        //盈利预测
        stockProfitTrendDataModel = null
        stockProfitTrendStatusError = null

        // The organ prediction, balance sheet, cash flow, revenue composition and expense ratio
        // pairs are cleared the same way; diagnosisModel is deliberately left untouched.
        stockOrganPredictionDataModel = null
        stockOrganPredictionStatusError = null

        balanceSheetDataModel = null
        balanceSheetStatusError = null

        stockCashFlowDataModel = null
        stockCashFlowStatusError = null

        stockRevenueCompositionDataModel = null
        stockRevenueCompositionStatusError = null

        stockExpenseRatioDataModel = null
        stockExpenseRatioStatusError = null
    }

    fun isDataSuccess(): Boolean {
        return true
    }
}
