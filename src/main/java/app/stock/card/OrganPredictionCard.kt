/*
 * Institution forecast card: passes 3 and the quote result to QuoteCardBase and keeps the forecast
 * model in a mutable prediction field.
 */
package app.stock.card

import com.valvolin.model.QuoteResult
import com.valvolin.model.StockOrganPredictionDataModel

/*机构预测*/
class OrganPredictionCard(
    organPredictionDataModel: StockOrganPredictionDataModel? = null,
    quoteResult: QuoteResult? = null
) : QuoteCardBase(
    3,
    quoteResult = quoteResult
) {
    var prediction: StockOrganPredictionDataModel? = organPredictionDataModel
}
