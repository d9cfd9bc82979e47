/*
 * Holds fund manager analysis results: a profit curve and an investment indicator, each paired
 * with its own StatusError so a result or a failure can be kept for each.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.FundManagerProfitCurveModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.model.FundIndicator

/**
 * 基金经理分析数据
 */
class FundManagerAnalysisDataHolder(
    var fundManagerProfitCurve: FundManagerProfitCurveModel? = null,
    var fundManagerProfitCurveStatusError: StatusError? = null,
    var fundManagerIndicator: FundIndicator? = null/*投资回报*/,
    var fundManagerIndicatorStatusError: StatusError? = null/*投资回报出错信息*/,
) {

    fun isDataSuccess(): Boolean {
        return true
    }
}
