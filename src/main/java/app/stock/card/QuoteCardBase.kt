/*
 * Holds shared quote-card state: display settings, an optional error and quote result, the chart
 * menu list and a loading flag.
 */
package app.stock.card

import com.valvolin.chart.model.CartContainerMenuModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.model.QuoteResult
import java.util.concurrent.atomic.AtomicBoolean

abstract class QuoteCardBase(
    var analysisType: Int = 0,
    var label: String? = null,
    var moreText: String? = null,
    var selectedTab: Int = 1,
    var menuPosition: Int = 0,
    var glossaryPosition: Int = -1,
    var statusError: StatusError? = null,
    var quoteResult: QuoteResult? = null,
) {
    val cartMenus = mutableListOf<CartContainerMenuModel>()
    val loadingFlag = AtomicBoolean()

    /**
     * Returns null rather than throwing when index is outside cartMenus.
     */
    fun getBizTypeAt(index: Int): Int? {
        return cartMenus.getOrNull(index)?.bizType
    }
}
