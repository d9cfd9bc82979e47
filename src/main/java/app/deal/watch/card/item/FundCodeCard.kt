package app.deal.watch.card.item

import app.deal.watch.card.BaseCard
import com.valvolin.common.model.QuariLixProductCodeData

/**
 * Card for a fund code row; the data may be null.
 */
class FundCodeCard(var codeData: QuariLixProductCodeData? = null) : BaseCard()
