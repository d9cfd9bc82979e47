/*
 * Card carrying optional fund product data together with an optional reason string; both default
 * to null.
 */
package app.course.card

import com.valvolin.common.model.DealFundProductItemData

class DealFundCard(fundData: DealFundProductItemData? = null, reasonString: String? = null) {
    val fundData: DealFundProductItemData? = fundData
    val reason: String? = reasonString

}
