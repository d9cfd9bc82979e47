/*
 * Adds an atomic loaded flag to a ValuationMemberBundle built from one daily-report valuation
 * result.
 */
package app.stock.card2

import com.valvolin.common.model.StockDailyReportValuationResult
import java.util.concurrent.atomic.AtomicBoolean
import opportunity.model.ValuationMemberBundle

class ValuationCard(
    valuationInfo : StockDailyReportValuationResult
) : ValuationMemberBundle(valuationInfo){
    val loaded: AtomicBoolean = AtomicBoolean()
}
