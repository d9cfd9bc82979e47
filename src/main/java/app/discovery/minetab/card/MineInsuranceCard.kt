/*
 * Holds up to three optional function items for one card. For exposure statistics it reports the
 * inherited itemIndex as its column index. It also reports one constant id, so every instance
 * shares the same statistic id.
 */
package app.discovery.minetab.card

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.MinePageFunctionItemInfo

class MineInsuranceCard (val leftFunction: MinePageFunctionItemInfo? = null,
                         val middleFunction: MinePageFunctionItemInfo? = null,
                         val rightFunction: MinePageFunctionItemInfo? = null
) : ExposureStatisticInfo() {

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun getColumnItemStatisticId(): String? {
        return "MineInsuranceFunctionCard"
    }

}
