/*
 * Carries an optional live-clip list for one row, with an atomic exposed flag.
 */
package app.stock.card2

import com.valvolin.common.model.StockDetailLiveClipModel
import java.util.concurrent.atomic.AtomicBoolean

class LiveClipCard(
    val liveClipList : List<StockDetailLiveClipModel>? = null
) {
    val exposed: AtomicBoolean = AtomicBoolean()

}
