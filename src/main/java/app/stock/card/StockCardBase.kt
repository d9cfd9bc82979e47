/*
 * Base state for stock analysis cards: type, title, selected item index, an optional error and a
 * loading flag. labels defaults to an empty list.
 */
package app.stock.card

import com.valvolin.common.network.entity.StatusError
import java.util.concurrent.atomic.AtomicBoolean

abstract class StockCardBase(
    val stockAnalysisType: Int = 0,
    var onlyDisplayLast: Boolean = true,
    var selectItem: Int = 0,
    var cardTitle: String? = null,
    val statusError: StatusError? = null,
) {
    open val labels: List<String> get() = ArrayList()
    val loadingFlag = AtomicBoolean()
}
