/*
 * Holds one ETF row: its identifiers and name, and each figure (current, change, change percent,
 * premium rate, amount) kept both as a nullable Double and as a display string, with a link, tags
 * and a sort field that defaults to -1.
 */
package com.valvolin.common.model

class ETFDataInfo(
    var symbol: String? = null,
    var code: String? = null,
    var productSubType: Int? = null,
    var type: Int? = null,
    var name: String? = null,
    var current: Double? = null,
    var currentStr: String? = null,
    var chg: Double? = null,
    var chgStr: String? = null,
    var chgPercent: Double? = null,
    var chgPercentStr: String? = null,
    var premiumRate: Double? = null,
    var premiumRateStr: String? = null,
    var amount: Double? = null,
    var amountStr: String? = null,
    var link: String? = null,

    var sortBy: Int = -1,

    var tags: List<DealProductCodeTagData>? = null,
)
