/*
 * Card model extending BaseCard, shaped like FundItemCard, that holds one optional fund item.
 */
package app.deal.watch.card.item

import app.deal.watch.card.BaseCard
import com.valvolin.common.model.DealFundProductItemData

class FundSubItemCard(var fundItemData: DealFundProductItemData? = null) : BaseCard()
