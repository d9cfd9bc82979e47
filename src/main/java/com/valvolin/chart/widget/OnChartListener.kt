/*
 * Receives chart long-press events with the pressed entry, which may be null, and the later
 * release.
 */
package com.valvolin.chart.widget

import com.valvolin.chart.model.StatisticsEntry

interface OnChartListener {
    /**
     * 当长按图表时回调
     * @param entry 被长按的点
     * */
    fun onChartLongPressed(entry: StatisticsEntry?)

    /**
     * 当按下后松开时回调
     * */
    fun onChartPressReleased()
}
