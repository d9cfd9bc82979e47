/*
 * Groups dated holding entries with a total ratio; the list may be null or empty.
 */
package com.valvolin.common.model

class FundManagerHolderModel(
    var reportDate: Long? = null,
    var reportDateStr: String? = null,
    var totalRatio: Double? = null,
    var totalRatioStr: String? = null,
    var list: List<FundManagerHolderItemModel>? = null
) {
}
