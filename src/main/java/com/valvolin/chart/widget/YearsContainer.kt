/*
 * Stacks a YearKlineChart, the auxiliary charts and a BottomDateContainer vertically, and each
 * child uses this container as its data source provider. initBasicInfo creates the
 * KlineEntryManager that the children read. onKlineDataChanged stores entries for a period and
 * repaints. onPeriodChanged switches period and repaints only when that period is already cached.
 * The setting read in init decides whether one SingleAuxChartContainer or a list of AuxCharts is
 * built.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children

import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.KlineEntryManager
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.model.AuxConfig
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.QuoteResult

import java.util.ArrayList

class YearsContainer(
    quote: QuoteResult?,
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : KlineBaseContainer(quote, context, attributeSet, defStyleAttr, defStyleRes) {

    init {
        orientation = LinearLayout.VERTICAL
        val k = YearKlineChart(context)
        k.initDataSourceProvider(this)
        k.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getMainHeight()
        )
        addView(k)
        addAuxChart(QuoteChartSettingManager.isSingleAuxChart())
        val bottom = BottomDateContainer(quote, context, null)
        bottom.initDataSourceProvider(this)
        bottom.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DrawToolHelper.bottomHeight
        )
        addView(bottom)

        helper.setChartGestureListener(this)
    }

    private fun addAuxChart(isSingleAuxChart: Boolean) {
        if (isSingleAuxChart) {
            // Falls back to type 100 when the quote or its type is null.
            val auxConfig = AuxConfig(
                false,
                this.quote?.type ?: 100
            )
            val singleAuxChartContainer =
                SingleAuxChartContainer(context, attributeSet = null, auxConfig = auxConfig)
            singleAuxChartContainer.tag = "YearKlineAuxContainer"
            singleAuxChartContainer.initDataSourceProvider(this)
            singleAuxChartContainer.layoutParams = ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getAuxHeight()
            )
            addView(singleAuxChartContainer)
        } else {
            // Adds one AuxChart per configured entry, each of aux height; an empty list adds no
            // aux chart.
            val stockTypeAuxChart = QuoteChartSettingManager.yearAuxCharts()
            for (auxChart in stockTypeAuxChart) {
                val chart = AuxChart(auxChart, false, context)
                chart.initDataSourceProvider(this)
                chart.layoutParams = ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getAuxHeight()
                )
                addView(chart)
            }
        }
    }

    /**
     * Only SingleAuxChartContainer and BottomDateContainer get reDraw; AuxChart children and the
     * main chart are only invalidated.
     */
    override fun doInvalidate() {
        invalidate()
        for (child in children) {
            child.invalidate()
            if (child is SingleAuxChartContainer) {
                child.reDraw()
            } else if (child is BottomDateContainer) {
                child.reDraw()
            }
        }
    }

    /**
     * Divides width by n, not by n - 1 as YearKlineChart does; e.g. width 600 and 6 entries give
     * 100 here but 120 between drawn points. Returns 1 when there is no manager.
     */
    override fun getCellWidth(): Float {
        val entries = klineEntryManager?.getAllEntries() ?: return 1f
        return viewPortHandler.width() / entries.size.toFloat()
    }

    /**
     * Replaces the manager, which drops any entries stored earlier.
     */
    fun initBasicInfo(quote: QuoteResult) {
        this.quote = quote
        this.klineEntryManager = KlineEntryManager(quote.symbol, quote.type)
        this.klineEntryManager?.initUnit(quote.volumeUnit)
    }

    fun onKlineDataChanged(period: String, entries: ArrayList<KlineEntry>) {
        klineEntryManager?.store(period, entries)
        doInvalidate()
    }

    /**
     * For a period that is not cached, the repaint waits until onKlineDataChanged stores its
     * entries.
     */
    fun onPeriodChanged(period: String) {
        klineEntryManager?.onPeriodChanged(period)
        if (klineEntryManager?.isCached(period) == true) {
            doInvalidate()
        }
    }
}
