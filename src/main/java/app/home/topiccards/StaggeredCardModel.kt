/*
 * Base model for waterfall cards that supplies exposure statistics from its StaggeredInfo and tab
 * name. The subclasses shown add no members, so only their type differs.
 */
package app.home.topiccards

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.StaggeredInfo

//首页-瀑布流
open class StaggeredCardModel(
    var staggeredInfo: StaggeredInfo? = null,
    var tabName: String? = null
) :
    ExposureStatisticInfo() {

    override fun getColumnItemStatisticExtString(itemPosition: Int): List<String?>? {
        // Yields "unknown" when staggeredInfo is null or its bizTypeStatistic is null.
        val bizTypeStatistic =
            (if (staggeredInfo != null) staggeredInfo?.bizTypeStatistic else "unknown")?:"unknown"
        // Always three entries in this order; tabName and title may be null.
        return arrayOf(
            bizTypeStatistic,
            tabName,//tab
            staggeredInfo?.title//标题
        ).asList()
    }

    override fun getColumnItemStatisticId(): String? {
        // Null when staggeredInfo or its feedId is null.
        return staggeredInfo?.feedId?.toString()
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }
}
