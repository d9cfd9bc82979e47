/*
 * Holds a tab's label text and its integer type code.
 */
package com.valvolin.model

class StockAnalysisSwitchTabModel(
    var switchTabText: String? = null,
    var type: Int = 0
)
