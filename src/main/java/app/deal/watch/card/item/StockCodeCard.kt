/*
 * Card model extending BaseCard that keeps an optional, mutable product code entry.
 */
package app.deal.watch.card.item

import app.deal.watch.card.BaseCard
import com.valvolin.common.model.WatchProductCodeData

class StockCodeCard(var codeData: WatchProductCodeData? = null) : BaseCard() {

}
