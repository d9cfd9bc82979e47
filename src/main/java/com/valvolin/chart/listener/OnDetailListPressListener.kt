/*
 * Callbacks for pressing, releasing and paging older entries in a trade detail list.
 */
package com.valvolin.chart.listener

import com.valvolin.chart.model.TradeDetailModel

interface OnDetailListPressListener {

    /**
     * Receives the last loaded detail as the point to fetch older ones from.
     */
    fun loadOldDetails(last: TradeDetailModel)

    fun onDetailListPressed()

    fun onDetailListReleased()
}
