/*
 * Stacks the main kline chart, then either one single aux container or one aux chart per
 * configured aux type, then a bottom date strip, and each child reads its data back through this
 * container. Drag and fling gestures shift the manager's end index by the drag distance in item
 * widths. When the window nears the oldest entries, older data is requested once. Scale gestures
 * change the shared settings and then redraw. History arrives through onKlineDataChanged and live
 * entries through onRealTimeKlineDataChanged. Both merge the live list into the history list,
 * update the manager, redraw and clear isLoadingMore after 200 ms.
 */
package com.valvolin.chart.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.children
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.KlineEntryManager
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.model.AuxConfig
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.QuoteResult
import com.valvolin.common.xblog.XbLog
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * description: k线窗口
 */
@SuppressLint("ViewConstructor")
class KlineContainer constructor(
    quote: QuoteResult?,
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : KlineBaseContainer(quote, context, attributeSet, defStyleAttr, defStyleRes) {
    /**
     * Full entry list for the current period; realKlineItems keeps the latest live entries so they
     * can be merged again after history reloads.
     */
    private val klineItems = ArrayList<KlineEntry>()
    private val realKlineItems = ArrayList<KlineEntry>()

    init {
        orientation = VERTICAL
        val klineChart = KlineChart(context)
        klineChart.initDataSourceProvider(this@KlineContainer)
        klineChart.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getMainHeight()
        )
        addView(klineChart)
        addAuxChart(QuoteChartSettingManager.isSingleAuxChart())
        val bottomDate = BottomDateContainer(quote, context, null)
        bottomDate.initDataSourceProvider(this)
        bottomDate.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DrawToolHelper.bottomHeight
        )
        addView(bottomDate)
        // Registers this container for gestures so the fling, translate and scale callbacks below
        // are called.
        helper.setChartGestureListener(this)
    }

    private fun addAuxChart(isSingleAuxChart: Boolean) {
        if (isSingleAuxChart) {
            val auxConfig = AuxConfig(
                true,
                quote?.type ?: 100,
                quote?.isMinuteKline() ?: false
            )
            val singleChart = SingleAuxChartContainer(context, null, auxConfig)
            singleChart.tag = "KlineAuxContainer"
            singleChart.initDataSourceProvider(this)
            singleChart.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getAuxHeight())
            addView(singleChart)
        } else {
            QuoteChartSettingManager.klineAuxCharts().forEach {
                val auxChart = AuxChart(it, true, context)
                auxChart.initDataSourceProvider(this)
                auxChart.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getAuxHeight())
                addView(auxChart)
            }
        }
    }

    private fun doMove(dX: Float) {
        // Keeps a scrolling parent from taking over the drag while the chart moves.
        parent?.requestDisallowInterceptTouchEvent(true)
        val mItemWidth = if (QuoteChartSettingManager.isCandleStick()) {
            QuoteChartSettingManager.itemWidth()
        } else {
            QuoteChartSettingManager.klineLineWidth
        }
        // Moves happen only in right-to-left layout; in the other layout the gesture changes
        // nothing.
        if (klineEntryManager != null && klineEntryManager?.isRightToLeft(viewPortHandler.width()) == true) {
            // With end 200, dX 35 and item width 10, the shift truncates to 3, so endIndex is 197;
            // positive dX moves toward older entries.
            val endIndex = klineEntryManager!!.end - (dX / mItemWidth).toInt()
            if (dX >= 0) {
                // Number of items that fit in the viewport: width 300 at item width 10 gives 30,
                // so an endIndex of 25 pins the window to begin 0, end 29.
                val firstShown = floor(viewPortHandler.width() / mItemWidth).toInt()
                if (endIndex > firstShown) {
                    klineEntryManager?.end = endIndex
                } else {
                    klineEntryManager?.begin = 0
                    klineEntryManager?.end = firstShown - 1
                }
            } else {
                // Negative dX moves toward newer entries and is capped at the last index.
                klineEntryManager?.end = minOf(klineItems.size - 1, endIndex)
            }

            // Within five items of the start, the oldest entry is passed to request older data;
            // the flag blocks repeat requests until new data clears it.
            if ((klineEntryManager?.begin ?: 0) <= 5 && isLoadingMore.not() && klineItems.isNotEmpty()) {
                provideKlineChartChangedListener()?.provideKlineLoadMore(klineItems.first())
                isLoadingMore = true
            }
            doInvalidate()
        }
    }

    /**
     * The mode is rechecked before drawing; aux and date containers also need reDraw besides
     * invalidate.
     */
    override fun doInvalidate() {
        calculateHeaderCategory()
        invalidate()
        children.forEach {
            it.invalidate()
            if (it is SingleAuxChartContainer) {
                it.reDraw()
            } else if (it is BottomDateContainer) {
                it.reDraw()
            }
        }
    }

    /**
     * Uses the fixed item width from the settings instead of the base class's even split of the
     * viewport.
     */
    override fun getCellWidth(): Float {
        return if (QuoteChartSettingManager.isCandleStick()) {
            QuoteChartSettingManager.itemWidth()
        } else {
            QuoteChartSettingManager.klineLineWidth
        }
    }

    fun initBasicInfo(quote: QuoteResult) {
        this.quote = quote
        // A fresh manager per quote drops any periods cached for the previous quote.
        this.klineEntryManager = KlineEntryManager(quote.symbol, quote.type)
    }


    override fun isCached(period: String): Boolean {
        return klineEntryManager?.isCached(period) ?: false
    }

    override fun onChartFling(distanceX: Float) {
        doMove(distanceX)
        XbLog.d("onChartFling: distanceX: $distanceX")
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        parent?.requestDisallowInterceptTouchEvent(true)
        XbLog.d("onChartScale:x:$scaleX, y:$scaleY")
        // A zero scale factor is ignored.
        if (scaleX == 0f) return
        QuoteChartSettingManager.onScaleChanged(scaleX)
        doInvalidate()
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float) {
        doMove(dX)
        XbLog.d("onChartTranslate: distanceX: $dX")
    }

    fun onKlineDataChanged(period: String, entries: ArrayList<KlineEntry>) {
        klineItems.clear()
        klineItems.addAll(entries)

        CalculateHelper.mergeRealKline(klineItems, realKlineItems)

        // The manager stores the incoming list itself, not klineItems after the merge.
        klineEntryManager?.store(period, entries)

        doInvalidate()
        // The flag is cleared on a background dispatcher after a short delay rather than
        // immediately after the redraw.
        CoroutineScope(Dispatchers.Default).launch {
            delay(200)
            isLoadingMore = false
        }
    }

    fun onPeriodChanged(period: String) {
        klineEntryManager?.onPeriodChanged(period)

        klineItems.clear()
        // Rebuilds the local list from the manager after the period switch; it stays empty if the
        // manager has none.
        klineEntryManager?.getAllEntries()?.apply {
            klineItems.addAll(this)
        }

        // Redraws only when the new period is already cached; otherwise the view waits for
        // onKlineDataChanged.
        if (klineEntryManager?.isCached(period) == true) doInvalidate()
    }

    fun onRealTimeKlineDataChanged(period: String, entries: ArrayList<KlineEntry>) {
        this.realKlineItems.clear()
        this.realKlineItems.addAll(entries)

        CalculateHelper.mergeRealKline(klineItems, this.realKlineItems)

        // The manager gets the same live entries, so its cached period reflects them too.
        klineEntryManager?.mergeRealTimeKline(period, this.realKlineItems)
        doInvalidate()
        CoroutineScope(Dispatchers.Default).launch {
            delay(200)
            isLoadingMore = false
        }
    }
}
