package opportunity.valuation.model

import com.valvolin.common.model.StockDailyReportValuationResult

/**
 * @description 重磅评级view holder
 */
class ValuationHolder(var valuationInfo: StockDailyReportValuationResult)
