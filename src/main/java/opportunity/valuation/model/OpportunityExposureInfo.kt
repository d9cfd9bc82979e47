/*
 * Supplies exposure statistics for one operation slot: the operation's id as the statistic id, the
 * inherited item index, and the page name as the only extra value.
 */
package opportunity.valuation.model

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.OpportunityOperationModel

/**
 * @description 机会运营位曝光统计信息
 */
class OpportunityExposureInfo(
    var operationInfo: OpportunityOperationModel? = null,
    private var xbPageName:String?=null
) : ExposureStatisticInfo() {

    override fun getColumnItemStatisticId(): String? {
        return operationInfo?.id?.toString()
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun getColumnItemStatisticExtString(itemPosition: Int): List<String>? {
        return listOf(xbPageName) as List<String>
    }
}
