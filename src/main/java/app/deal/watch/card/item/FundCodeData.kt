package app.deal.watch.card.item

import com.valvolin.common.model.QuariLixProductCodeData

/**
 * Plain holder of fund code data; unlike FundCodeCard, not a BaseCard.
 */
class FundCodeData(var codeData: QuariLixProductCodeData? = null)
