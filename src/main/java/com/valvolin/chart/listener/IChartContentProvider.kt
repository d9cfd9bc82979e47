/*
 * Lets a chart view ask its host for sizes, long-press state, the data source, listeners and the
 * current kline mode, and report aux changes back.
 */
package com.valvolin.chart.listener

import com.valvolin.chart.helper.IDataProvider
import com.valvolin.chart.model.Period

interface IChartContentProvider {

    fun getAuxHeight(): Int

    fun getCellWidth(): Float

    /**
     * Either coordinate may be null, so callers check each one.
     */
    fun getLongPressPoint(): Pair<Float?, Float?>

    fun getMainHeight(): Int

    fun isCached(period: String): Boolean

    fun isDrawLeftRightBorder(): Boolean

    fun isIndicatorVisible(): Boolean

    fun isLongPressing(): Boolean

    fun onAuxChanged(period: Period)

    /**
     * May return null, so callers must handle a chart without data.
     */
    fun provideDataProvider(): IDataProvider?

    fun provideKlineChartChangedListener(): OnKlineChartChangedListener?

    fun provideKlineChartClickListener(): OnKlineChartClickListener?

    fun provideKlineMode(): Int
}
