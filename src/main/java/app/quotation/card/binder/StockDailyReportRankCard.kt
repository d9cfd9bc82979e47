package app.quotation.card.binder

import com.valvolin.common.model.StockDailyReportRankResult

/**
 * typeIndex is mutable, so the same card can switch lists without being rebuilt. Null lists are
 * returned as they are.
 */
class StockDailyReportRankCard(
    var upRankList: List<StockDailyReportRankResult>? = null,
    var downRankList: List<StockDailyReportRankResult>? = null,
    var typeIndex: Int = 0
) {

    // 0: up list, 1: down list, anything else falls back to the up list
    fun getCurrentRankList(): List<StockDailyReportRankResult>? {
        return when (typeIndex) {
            0 -> {
                upRankList
            }
            1 -> {
                downRankList
            }
            else -> {
                upRankList
            }
        }
    }
}
