package app.stock.card

import com.valvolin.model.IndustryAllocation
import com.valvolin.model.IndustryAllocationModel

class IndustryAllocationCard(var allocationModel: IndustryAllocationModel? = null) : StockCardBase(25) {

    /**
     * Null when there are no items or selectedIndex is not below their size.
     */
    fun getCurrentAllocation(): IndustryAllocation? {
        return if (allocationModel?.items != null && (allocationModel?.items?.size ?: 0) > selectItem) {
            return allocationModel?.items?.get(selectItem)
        } else {
            null
        }
    }

    /**
     * Rebuilt on each read. Items without reportPeriodStr get an empty label, so a label position
     * equals its item index.
     */
    override val labels: MutableList<String>
        get() {
            val list = mutableListOf<String>()
            allocationModel?.items?.forEach { item ->
                list.add(item.reportPeriodStr ?: "")
            }
            return list
        }
}
