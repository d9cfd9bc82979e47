/*
 * Holds report lists for three markets plus a typeIndex selector. getCurrentStockList returns
 * whichever list typeIndex picks, so changing typeIndex switches the visible market without
 * copying any list.
 */
package app.quotation.card.binder

import com.valvolin.common.model.StockDailyReportMarketResult

class StockDailyReportMarketCard(
    var cnStockList: List<StockDailyReportMarketResult>? = null,
    var usStockList: List<StockDailyReportMarketResult>? = null,
    var hkStockList: List<StockDailyReportMarketResult>? = null,
    var typeIndex: Int = 0
) {

    // 0: cn, 1: hk, 2: us, anything else falls back to cn
    fun getCurrentStockList(): List<StockDailyReportMarketResult>? {
        // Index 1 maps to hkStockList and index 2 to usStockList, the reverse of their constructor
        // order.
        return when (typeIndex) {
            0 -> {
                cnStockList
            }
            1 -> {
                hkStockList
            }
            2 -> {
                usStockList
            }
            else -> {
                cnStockList
            }
        }
    }
}
