/*
 * Card carrying optional stock product data together with an optional reason string; both default
 * to null.
 */
package app.course.card

import com.valvolin.common.model.DealStockProductItemData

class DealStockCard(stockData: DealStockProductItemData? = null, reasonString: String? = null) {
    val stockData: DealStockProductItemData? = stockData
    val reason: String? = reasonString
}
