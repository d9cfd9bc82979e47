package com.valvolin.chart.listener

/**
 * Told by F10ChartContainer which entry of its menu was chosen, so the card can show that data.
 */
interface IF10ChartDataChangeListener {

    fun onF10ChartDataChange(changeMenuIndex: Int)
}
