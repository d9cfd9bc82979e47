/*
 * Callbacks a kline chart raises when its aux period or header mode changes, on long press, and
 * when it needs earlier entries loaded.
 */
package com.valvolin.chart.listener

import com.valvolin.chart.model.BaseEntry
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Period

interface OnKlineChartChangedListener {

    fun onAuxChanged(period: Period)

    fun onKlineEntryComputed()

    fun onKlineHeaderModeChanged(mode: Int)

    // 长按事件
    fun onLongPressed(klineEntry: BaseEntry?)

    /**
     * Receives a kline entry as the reference point for loading more.
     */
    fun provideKlineLoadMore(klineEntry: KlineEntry)
}
