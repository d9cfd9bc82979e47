/*
 * Top-holdings card that labels each item by its report period. It exposes the item at the
 * selected index, or null when the data is missing or the index is past the end.
 */
package app.stock.card

import com.valvolin.model.TopPosition
import com.valvolin.model.TopPositionModel

class TopPositionCard(
    val topPosition: TopPositionModel?,
    val isBond: Boolean,
    val subTitle: String
) : StockCardBase(29) {
    override val labels: List<String>
        get() = topPosition?.items?.map { it.reportPeriodStr ?: "" } ?: ArrayList()

    val selectedPosition: TopPosition?
        get() {
            val items = topPosition?.items ?: return null
            return if (items.size > selectItem) items[selectItem] else null
        }
}
