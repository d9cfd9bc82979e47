/*
 * One curve point: manager and benchmark change for a date, all nullable.
 */
package com.valvolin.common.model

class FundManagerProfitCurveValueModel(
    var chgPercentOriginal: Double? = null,
    var benchMarkChgPercentOriginal: Double? = null,
    var date: Long? = null
) {
}
