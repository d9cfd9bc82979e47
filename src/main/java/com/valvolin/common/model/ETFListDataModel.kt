/*
 * ETF rows plus a timestamp held both as a Long and as a string.
 */
package com.valvolin.common.model

class ETFListDataModel(
    var items: List<ETFDataInfo>? = null,
    var timestamp: Long? = null,
    var timestampStr: String? = null
)
