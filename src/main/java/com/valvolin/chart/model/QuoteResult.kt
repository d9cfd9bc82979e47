/*
 * Holds a symbol's quote fields and checks its chart style.
 */
package com.valvolin.chart.model

data class QuoteResult(
    val symbol: String,
    val type: Int?,
    val volumeUnit: String,
    val chartStyle: String? = null
) {
    /**
     * True only for m15, m30, m60 or m120; a null style gives false.
     */
    fun isMinuteKline(): Boolean {
        return chartStyle == "m15" || chartStyle == "m30"
                || chartStyle == "m60" || chartStyle == "m120"
    }
}
