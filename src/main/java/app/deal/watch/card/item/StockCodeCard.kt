package app.deal.watch.card.item

import app.deal.watch.card.BaseCard
import com.valvolin.common.model.QuariLixProductCodeData

/**
 * Card for a stock code row; same shape as FundCodeCard.
 */
class StockCodeCard(var codeData: QuariLixProductCodeData? = null) : BaseCard() {

}
