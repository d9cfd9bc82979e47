/*
 * Holds a FundIndicator, offers the first three labels of a string array, and returns the
 * indicator item for selectItem.
 */
package app.stock.card

import com.valvolin.model.FundIndicator
import com.valvolin.model.FundIndicatorItem
import com.blankj.utilcode.util.StringUtils

class FundIndicatorCard constructor(
    var indicator: FundIndicator? = null,
) : StockCardBase(24) {

    override val labels: List<String> get() {
        val label = ArrayList<String>()
        val labels = StringUtils.getStringArray(2130903054)
        label.add(labels[0])
        label.add(labels[1])
        label.add(labels[2])
        return label
    }

    fun getSelectedItem(): FundIndicatorItem? {
        // Index 1 gives y3, 2 gives y5, and any other value, including 0, gives y1.
        return when (selectItem) {
            1 -> indicator?.y3
            2 -> indicator?.y5
            else -> indicator?.y1
        }
    }

}
