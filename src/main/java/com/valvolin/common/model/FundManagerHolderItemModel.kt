/*
 * Plain holder for one holding entry; every property is a nullable var defaulting to null, and
 * nothing here keeps paired numeric and string fields in step.
 */
package com.valvolin.common.model

class FundManagerHolderItemModel(
    var symbol: String? = null,
    var name: String? = null,
    var code: String? = null,
    var link: String? = null,
    var ratio: Double? = null,
    var ratioStr: String? = null,
    var ratioRise: Double? = null,
    var ratioRiseStr: String? = null,
    var chgPercent: Double? = null,
    var chgPercentStr: String? = null,
    var reportDate: Long? = null,
    var noticeDate: Long? = null,
    var choiceReportType: String? = null,
) {
}
