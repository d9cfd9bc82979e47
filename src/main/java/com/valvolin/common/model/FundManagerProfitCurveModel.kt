/*
 * Pairs manager and benchmark identity fields with a curve of dated change points, all nullable.
 */
package com.valvolin.common.model

class FundManagerProfitCurveModel(
    var choiceMangerId: String? = null,
    var choiceMangerName: String? = null,
    var benchmarkCode: String? = null,
    var benchMarkName: String? = null,
    var curve: List<FundManagerProfitCurveValueModel>? = null
) {
}
