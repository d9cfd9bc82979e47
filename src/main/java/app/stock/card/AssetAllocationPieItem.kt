/*
 * Holds an optional asset-allocation model and turns it into data for a pie card. `labels` lists
 * one report-period label per item. `selectedAllocation` picks the item at the inherited
 * `selectItem` index. `pieEntries` turns that item's details into pie slices.
 */
package app.stock.card

import com.github.mikephil.charting.data.PieEntry
import com.valvolin.model.AssetAllocation
import com.valvolin.model.AssetAllocationModel

class AssetAllocationPieItem(
    var model: AssetAllocationModel? = null
) : StockCardBase(21) {

    /**
     * Items or periods that are null get an empty label, so label positions match item indices.
     */
    override val labels: MutableList<String>
        get() {
            val labels = arrayListOf<String>()
            model?.items?.let {
                for (item in it) {
                    labels.add(item?.reportPeriodStr ?: "")
                }
            }
            return labels
        }

    val selectedAllocation: AssetAllocation?
        get() {
            // Returns null instead of throwing when items is null or `selectItem` is past the end.
            // For example, 3 items with `selectItem` 3 gives null.
            return if ((model?.items?.size ?: 0) > selectItem) {
                model?.items?.get(selectItem)
            } else {
                null
            }
        }

    val pieEntries: MutableList<PieEntry>
        get() {
            val pieEntries = arrayListOf<PieEntry>()
            selectedAllocation?.let { list ->
                list.list?.toTypedArray()?.forEach { allocationDetail ->
                    pieEntries.add(PieEntry(Math.abs(allocationDetail.ratio?.toFloat() ?: 0.0f)))
                }
            }
            return pieEntries
        }
}
