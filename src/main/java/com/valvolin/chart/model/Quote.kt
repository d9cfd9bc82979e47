package com.valvolin.chart.model

/**
 * All four results are non-null, so a Quote can only be built once every one is available.
 */
data class Quote(
    val quoteResult: QuoteResult,
    val quoteCalculateResult: QuoteCalculateResult,
    val stockInfoResult: StockInfoResult,
    val stockConceptResultList: StockConceptResultList
)
