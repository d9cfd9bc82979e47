/*
 * Card model extending BaseCard that wraps one optional fund product item.
 */
package app.deal.watch.card.item

import app.deal.watch.card.BaseCard
import com.valvolin.common.model.DealFundProductItemData

class FundItemCard(var fundItemData: DealFundProductItemData? = null) : BaseCard()
