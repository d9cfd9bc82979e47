package com.valvolin.chart.listener

/**
 * Clicks on the quote chart that the screen holding it hears about: the detail list being pressed
 * and released, and the chart's buttons (K-line type, time period, function). Each callback does
 * nothing unless the holder overrides it.
 */
interface OnKlineChartClickListener {

    fun onDetailListPressed() {}

    fun onDetailListReleased() {}

    fun onKlineChartButtonClick(buttonType: String?) {}

    fun onKlineChartTimeClick(timeStyle: String?) {}

    fun onFunctionButtonClick(buttonType: String?) {}
}
