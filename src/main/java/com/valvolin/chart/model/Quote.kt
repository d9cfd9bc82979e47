/*
 * Groups a stock's quote, calculated quote figures, introduction info and concept list into one
 * immutable value.
 */
package com.valvolin.chart.model

import com.valvolin.model.StockConceptResult
import com.valvolin.model.StockIntroductionInfoResult as StockInfoResult
import com.valvolin.model.StockQuoteCalculateResult as QuoteCalculateResult

/**
 * A plain alias, so any List of concepts fits.
 */
typealias StockConceptResultList = List<StockConceptResult>

data class Quote(
    val quoteResult: QuoteResult,
    val quoteCalculateResult: QuoteCalculateResult,
    val stockInfoResult: StockInfoResult,
    val stockConceptResultList: StockConceptResultList
)
