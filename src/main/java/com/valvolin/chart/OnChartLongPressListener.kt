/*
 * Callbacks for a long press on a chart entry and for tapping its full-chart icon.
 */
package com.valvolin.chart

import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Period

interface OnChartLongPressListener {
    fun onLongPress(klineEntry: KlineEntry?, period: Period? = null)

    fun onFullChartIconClick(chart: Period?, aux: Period?)
}
