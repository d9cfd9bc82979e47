/*
 * Stacks a TimeSharingChart, a TimeSharingAuxChartContainer and a TimeSharingBottomDateContainer
 * vertically. Each child gets this container as its data source provider, so all three read the
 * one TimeSharingEntryManager returned by provideDataProvider. initBasicInfo must run first to
 * create that manager. New data flows through onTimeSharingChanged into the manager, and
 * doInvalidate then repaints the children. calculatePressEntry turns a long press into an entry
 * and reports it to the chart-changed listener.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children

import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.IDataProvider
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.helper.TimeSharingEntryManager
import com.valvolin.chart.listener.OnKlineChartChangedListener
import com.valvolin.chart.listener.OnKlineChartClickListener
import com.valvolin.chart.model.QuoteResult
import com.valvolin.chart.model.TimeSharing
import com.valvolin.chart.model.TimeSharingEntry


class TimeSharingContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : BaseContainer(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Null until initBasicInfo, and replaced, together with its stored entries, on every later
     * call.
     */
    private var dataSource: TimeSharingEntryManager? = null
    private var quote: QuoteResult? = null

    init {
        orientation = LinearLayout.VERTICAL

        val k = TimeSharingChart(context)
        k.initDataSourceProvider(this)
        k.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getMainHeight()
        )
        addView(k)

        val aux = TimeSharingAuxChartContainer(context, null)
        aux.tag = "TimeSharingAuxChartContainer"
        aux.initDataSourceProvider(this)
        aux.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getAuxHeight()
        )
        addView(aux)
        
        val bottom = TimeSharingBottomDateContainer(context, null)
        bottom.initDataSourceProvider(this)
        bottom.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DrawToolHelper.bottomHeight
        )
        addView(bottom)

        helper.setChartGestureListener(this)
    }

    fun bindAnimate(timeSharingAnimateView: TimeSharingAnimateView) {
        for (view in children) {
            if (view is TimeSharingChart) {
                view.bindAnimateView(timeSharingAnimateView)
                break
            }
        }
    }

    override fun provideDataProvider(): IDataProvider? {
        return dataSource
    }

    override fun provideKlineChartChangedListener(): OnKlineChartChangedListener? {
        return onKlineChartChangedListener
    }

    override fun provideKlineChartClickListener(): OnKlineChartClickListener? {
        return null
    }

    override fun provideKlineMode(): Int {
        return 0
    }

    /**
     * Finds the displayed entry under the horizontal press position; nothing is reported when
     * there are no entries or no cell contains the press.
     */
    override fun calculatePressEntry() {
        val displayEntries = dataSource?.getDisplayEntries() ?: return
        if (displayEntries.isEmpty()) {
            return
        }
        val margin = QuoteChartSettingManager.defaultChartMargin
        val count = dataSource?.totalCount()!!
        // Spreads the width left after minimum-width candles over count - 1 gaps; e.g. width 1000,
        // minCandleWidth 4 and count 101 give 4 + (1000 - 404) / 100 = 9.96 per cell.
        val cellWidth = QuoteChartSettingManager.minCandleWidth + (viewPortHandler.width() - QuoteChartSettingManager.minCandleWidth * count).toFloat() / (count - 1)
        val first = getLongPressPoint().first!!

        // stays -1 when no cell contains the press point
        var targetIndex = -1
        var index = 0
        for (entry in displayEntries) {
            // Cell i spans [margin + i*cellWidth, margin + (i+1)*cellWidth); with margin 10 and
            // cellWidth 9.96, x = 35 lands in cell 2. Only displayed entries are tested, so cells
            // past the last displayed one never match.
            if ((first >= margin + index * cellWidth && first < margin + (index + 1) * cellWidth)) {
                targetIndex = index
                break
            }
            index++
        }
        if (targetIndex >= 0) {
            onKlineChartChangedListener?.onLongPressed(displayEntries[targetIndex])
        }
    }

    override fun isCached(period: String): Boolean {
        return false
    }

    /**
     * Every child is invalidated, but only the aux and bottom containers also get reDraw.
     */
    override fun doInvalidate() {
        invalidate()
        for (child in children) {
            child.invalidate()
            if (child is TimeSharingAuxChartContainer) {
                child.reDraw()
            } else if (child is TimeSharingBottomDateContainer) {
                child.reDraw()
            }
        }
    }

    /**
     * Uses a different formula from the press hit test, e.g. (1000 - 10) / 99 = 10; it must be
     * called after initBasicInfo because the cast needs a non-null manager.
     */
    override fun getCellWidth(): Float {
        val count = (dataSource as TimeSharingEntryManager).totalCount().toFloat()
        return (viewPortHandler.width() - QuoteChartSettingManager.defaultCandleMargin) / (count - 1)
    }

    /**
     * Builds a fresh manager from the quote's symbol and type, so any entries fed before this call
     * are dropped.
     */
    fun initBasicInfo(quote: QuoteResult, isHorizontal: Boolean) {
        this.quote = quote
        this.isHorizontal = isHorizontal
        this.dataSource = TimeSharingEntryManager(quote.symbol, quote.type)
        this.dataSource?.initUnit(quote.volumeUnit)
    }

    fun onTimeSharingChanged(timeSharing: TimeSharing) {
        dataSource?.onTimeSharingChanged(timeSharing)
        doInvalidate()
    }

    /**
     * Null before initBasicInfo or when no entry is displayed.
     */
    fun provideLastTimeSharing(): TimeSharingEntry? {
        return dataSource?.getDisplayEntries()?.lastOrNull()
    }
}
