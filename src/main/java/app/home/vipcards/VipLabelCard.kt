/*
 * Holds label texts, an icon URL, a numeric type and optional class data as an exposure item.
 */
package app.home.vipcards

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.HomeVipCardsContentModel

class VipLabelCard(
    var labelText: String? = null,
    var subLabelText: String? = null,
    var labelIconUrl: String? = null,
    var type: Int = 0,
    var addClassData: HomeVipCardsContentModel? = null
) : ExposureStatisticInfo() {
    override fun getColumnItemStatisticId(): String? {
        // The type serves as the statistic id, so label cards of the same type share an id; the
        // default type 0 gives "0".
        return type.toString()
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }
}
