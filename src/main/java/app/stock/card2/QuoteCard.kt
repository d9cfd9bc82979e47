/*
 * Extends StockValuationCard with a quote row's title, quote info, two periods, a fragment
 * manager, and a mutable enabled flag that defaults to true.
 */
package app.stock.card2

import app.stock.card.StockValuationCard
import com.valvolin.chart.model.Period
import com.valvolin.model.QuoteInfo
import androidx.fragment.app.FragmentManager

class QuoteCard(
    val title : String? = null,
    val quoteInfo: QuoteInfo? = null,
    val period: Period? = null,
    val comparePeriod: Period? = null,
    val callback: FragmentManager? = null,
    var isEnabled : Boolean = true
) : StockValuationCard()
