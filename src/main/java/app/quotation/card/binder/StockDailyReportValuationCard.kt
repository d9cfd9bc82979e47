/*
 * Open holder of an optional valuation result that subclasses may extend.
 */
package app.quotation.card.binder

import com.valvolin.common.model.StockDailyReportValuationResult

open class StockDailyReportValuationCard(
    var valuationData: StockDailyReportValuationResult? = null
)
