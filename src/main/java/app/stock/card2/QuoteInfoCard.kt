/*
 * Wraps an optional QuoteInfo as the data for one row.
 */
package app.stock.card2

import com.valvolin.model.QuoteInfo

class QuoteInfoCard(
    val quoteInfo: QuoteInfo? = null
)
