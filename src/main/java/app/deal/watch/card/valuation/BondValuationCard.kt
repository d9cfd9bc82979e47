/*
 * Card model whose read-only bond valuation field is initialized to null.
 */
package app.deal.watch.card.valuation

import app.deal.watch.card.BaseCard
import com.valvolin.common.model.DealBondValuationInfo

class BondValuationCard : BaseCard() {
    val bondValuation: DealBondValuationInfo? = null

}
