/*
 * Wraps a VIP content model and a plan-image flag as an exposure item with fixed statistic id "1".
 */
package app.home.vipcards

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.HomeVipCardsContentModel

class HomeHotFunctionCard(
    var model: HomeVipCardsContentModel? = null
    , var isShowPlanDescImage: Boolean = true
) : ExposureStatisticInfo() {
    override fun getColumnItemStatisticId(): String? {
        return "1"
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }
}
