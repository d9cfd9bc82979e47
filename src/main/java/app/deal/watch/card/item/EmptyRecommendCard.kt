/*
 * Data class holding optional fund and stock product lists, plus a flag that defaults to true for
 * the fund type.
 */
package app.deal.watch.card.item

import com.valvolin.common.model.DealFundProductItemData
import com.valvolin.common.model.DealStockProductItemData

data class EmptyRecommendCard(var fundProductItemDataList: List<DealFundProductItemData>? = null, var stockProductItemDataList: List<DealStockProductItemData>? = null, var isFundType: Boolean = true)
