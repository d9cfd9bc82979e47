/*
 * Builds QuoteChartViewModel instances bound to one symbol, so the symbol arrives through the
 * constructor; requesting any other ViewModel class throws IllegalArgumentException.
 */
package com.valvolin.chart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class QuoteChartViewModelFactory(
    val symbol: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(QuoteChartViewModel::class.java)) {
            return QuoteChartViewModel(symbol) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
