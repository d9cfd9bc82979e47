/*
 * Holds one trade's fields, all nullable; as a plain class, instances compare by identity.
 */
package com.valvolin.chart.model

class TradeDetailModel(
    val symbol: String?,
    val tradePrice: Double?,
    val tradePriceStr: String?,
    val tradeNumber: Int?,
    val tradeSide: Int?,
    val uniqueId: Long?,
    val type: Int?,
    val timestamp: Long?
) {
}
