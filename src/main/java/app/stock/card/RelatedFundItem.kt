/*
 * Row state for one related fund: the fund, display flags and an `AtomicBoolean` click flag
 * starting false.
 */
package app.stock.card

import com.valvolin.model.FundResult
import java.util.concurrent.atomic.AtomicBoolean

class RelatedFundItem(
    var fund: FundResult? = null,
    var showViewLine: Boolean = true,
    var fundLast: Boolean = false,
    var showBuyButton: Boolean = true
) {
    val clicked: AtomicBoolean = AtomicBoolean()
}
