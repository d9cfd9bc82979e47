/*
 * Fund scale-change card whose labels are each item's report period, with empty text for a null
 * period.
 */
package app.stock.card

import com.valvolin.model.FundScaleChange
import com.valvolin.model.FundScaleChangeModel

class ScaleChangeCard(val fundScaleChange: FundScaleChangeModel? = null) : StockCardBase(28) {
    override val labels: List<String>
        get() = fundScaleChange?.items?.map { it.reportPeriodStr ?: "" } ?: ArrayList()

    /**
     * Null when there is no model, no items, or selectItem is not below the item count.
     */
    val selectedChange: FundScaleChange?
        get() {
            val items = fundScaleChange?.items ?: return null
            return if (items.size > selectItem) items[selectItem] else null
        }
}
