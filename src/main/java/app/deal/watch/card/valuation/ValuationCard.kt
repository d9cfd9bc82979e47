/*
 * Card model whose read-only valuation field is initialized to null.
 */
package app.deal.watch.card.valuation

import app.deal.watch.card.BaseCard
import com.valvolin.common.model.DealValuationInfo

class ValuationCard : BaseCard() {
    val valuation: DealValuationInfo? = null
}
