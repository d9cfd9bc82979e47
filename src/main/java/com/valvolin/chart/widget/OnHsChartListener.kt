/*
 * Same two callbacks as OnChartListener: a long-press with a nullable entry, then the release
 * after it.
 */
package com.valvolin.chart.widget

import com.valvolin.chart.model.StatisticsEntry

interface OnHsChartListener {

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
