/*
 * Draws a sub-chart under a time-sharing chart: one bar per displayed entry, showing either volume
 * or amount, with a header line that shows one entry's value. `onDraw` picks the bar type from
 * `auxType` and, during a long press, draws crosshair lines and a value label on top of the bars.
 * `calculate` must run before drawing: it stores the pressed entry index and x position that
 * `drawBar` and `drawPress` read. Bars and lines use a 72px header band at the top, so the plot
 * area starts 72px down.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet

import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.common.xblog.XbLog

import com.valvolin.common.utils.DensityUtil

class TimeSharingAuxChart constructor(
    var auxType: String,
    context: Context,
    attrs: AttributeSet? = null
) : TimeSharingBaseChart(context, attrs) {

    /**
     * Entry index shown in the header while long-pressing; set only by `calculate`, and only to an
     * index inside the displayed entries.
     */
    private var headerValueIndex = 0
    /**
     * X position of the vertical press line; stays -1 until `calculate` sets it, and -1 falls
     * outside the drawable range checked in `drawPress`.
     */
    private var realXAxis = -1f

    companion object {
        const val VOLUME = "VOLUME"
        const val AMOUNT = "AMOUNT"
    }

    /**
     * Two-argument constructor for layout inflation; it defaults the chart to volume bars.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(VOLUME, context, attrs)

    private fun drawAmount(canvas: Canvas) {
        drawBar(AMOUNT, canvas)
    }

    /**
     * Any `auxType` other than the two constants draws no bars.
     */
    private fun drawAuxChart(canvas: Canvas) {
        when (auxType) {
            VOLUME -> drawVolume(canvas)
            AMOUNT -> drawAmount(canvas)
        }
    }

    private fun drawBar(period: String, canvas: Canvas) {
        val entryManager = getTimeSharingEntryManager() ?: return
        val entries = entryManager.getDisplayEntries()
        if (entries.isEmpty()) return
        // While pressing, the header shows the pressed entry; otherwise it shows the last entry.
        val index = if (chartContentProvider?.isLongPressing() == true) {
            headerValueIndex
        } else {
            entries.size - 1
        }
        val value = when (period) {
            VOLUME -> entries[index].vol
            AMOUNT -> entries[index].amt
            else -> 0.0
        }

        val currentTitle = if (period == VOLUME || period == AMOUNT) "当前值" else 0.0
        val spannableStringBuilder = SpannableStringBuilder()
        var text: String =
            if (value == null) "暂无数据" else CalculateHelper.formatDisplayValue(value, 2)
        try {
            // Trims a trailing ".0" or ".00", so "12.0" and "12.00" both become "12", while
            // "12.50" is left unchanged.
            if (text.endsWith(".0")) {
                text = text.subSequence(0, text.length - 2).toString()
            } else if (text.endsWith(".00")) {
                text = text.subSequence(0, text.length - 3).toString()
            }
        } catch (e: Exception) {
        }
        val unit = if (period == VOLUME) entryManager.unit() else ""
        val resultSpannableString = SpannableString("$currentTitle：$text$unit")
        // The colour span starts right after the title, so the colon, the value and the unit all
        // take the value colour.
        resultSpannableString.setSpan(
            ForegroundColorSpan(DrawToolHelper.valueColor),
            currentTitle.toString().length,
            resultSpannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(resultSpannableString)

        DrawToolHelper.drawValueSpan(spannableStringBuilder, width, canvas)
        // Separator at the bottom of the 72px header band; bars fill the height below it.
        canvas.drawLine(0f, 72F, width.toFloat(), 72F, DrawToolHelper.gridLinePaint)
        val barHeight = viewPortHandler.height() - 72f

        val maxMinValue = CalculateHelper.calculateTimeSharingMaxMin(period, entries)

        // Draws the empty state when the range helper returns these extreme values for max or min.
        if (maxMinValue[0] == Double.MIN_VALUE || maxMinValue[1] == Double.MAX_VALUE) {
            drawEmpty(canvas)
            return
        }
        val count = entryManager.totalCount()
        // Dividing by 0.85 puts the largest value at 85% of the scale, leaving headroom above the
        // tallest bar; a max of 850 gives a scale top of 1000.
        val maxValue = maxMinValue[0] / 0.85
        val minValue = 0.0
        val candleWidth = QuoteChartSettingManager.minCandleWidth
        // Spreads `count` slots across the width; with width 1000, count 241 and candle width 2,
        // the gap is (1000 - 482) / 240 ≈ 2.16.
        val dataGap = (viewPortHandler.width() - (count * candleWidth)) / (count - 1)
        // Starts at the centre of the first bar, offset by the chart margin.
        var lastX = candleWidth / 2 + QuoteChartSettingManager.defaultChartMargin

        entries.forEachIndexed { j, _ ->
            val lastEntry = if (j == 0) null else entries[j - 1]
            val currentEntry = entries[j]
            val currentValue = when (period) {
                VOLUME -> currentEntry.vol ?: 0.0
                AMOUNT -> currentEntry.amt ?: 0.0
                else -> 0.0
            }
            // Maps the value into the area below the header, then shifts it down by the 72px band.
            val currentY = CalculateHelper.calculateYAxisFromPrice(
                currentValue,
                maxValue,
                minValue,
                barHeight
            ) + 72
            // Because `forEachIndexed` is inline, this return leaves `drawBar` entirely, so no
            // further bars are drawn.
            val lastClose = entryManager.lastClose() ?: return
            val currentClose = currentEntry.c ?: 0.0
            // The first entry compares against the last close; later entries compare against the
            // previous entry's close.
            val preClose = lastEntry?.c ?: lastClose
            val histogramPaint = if (currentClose >= preClose) {
                DrawToolHelper.risePaint
            } else {
                DrawToolHelper.dropPaint
            }
            // This sets the width on the shared rise or drop paint, so the change carries over to
            // later users of that paint.
            histogramPaint.strokeWidth = candleWidth
            canvas.drawLine(
                lastX,
                viewPortHandler.height().toFloat(),
                lastX,
                currentY.toFloat(),
                histogramPaint
            )
            lastX += (candleWidth + dataGap)
        }
    }

    private fun drawPress(canvas: Canvas) {
        val entryManager = getTimeSharingEntryManager() ?: return
        val entries = entryManager.getDisplayEntries()
        if (entries.isEmpty()) return
        val barHeight = viewPortHandler.height() - 72f

        val maxMinValue = CalculateHelper.calculateTimeSharingMaxMin(auxType, entries)
        if (maxMinValue[0] == Double.MIN_VALUE || maxMinValue[1] == Double.MAX_VALUE) return
        val maxValue = maxMinValue[0] / 0.85
        // Both press coordinates are required; without a long-press point nothing is drawn.
        val minPrice =
            chartContentProvider?.getLongPressPoint()?.first ?: return
        val y = (chartContentProvider?.getLongPressPoint()?.second ?: return)

        val pressLinePaint = DrawToolHelper.pressLinePaint
        if (realXAxis > QuoteChartSettingManager.defaultChartMargin &&
            realXAxis < viewPortHandler.width() + QuoteChartSettingManager.defaultChartMargin
        ) { //垂直线只在可绘制区域内绘制
            canvas.drawLine(
                realXAxis,
                viewPortHandler.height().toFloat(),
                realXAxis,
                72f,
                pressLinePaint
            )
        }
        // Y position of the zero value, which is the bottom of the bar area.
        val startY =
            CalculateHelper.calculateYAxisFromPrice(
                0.0,
                maxValue,
                0.0,
                barHeight
            ) + 72f
        // The press y is measured from the top of the main chart, so subtracting the main chart
        // height (falling back to 40dp) converts it into this view's coordinates.
        val mainChartHeight = chartContentProvider?.getMainHeight() ?: ((DensityUtil.dp2px(40f)))
        val realY = y - mainChartHeight//x轴到顶部有一段高度
        XbLog.d("坐标计算 y:$y minY$mainChartHeight realY$realY barHeight$barHeight")
        // A press above this chart draws no horizontal line or value label.
        if (realY <= 0F) return

        canvas.drawLine(0f, realY, width.toFloat(), realY, pressLinePaint)
        // This inverts the linear mapping: startY is zero and the 72px line is maxValue. For
        // example, startY 272, header 72, realY 172 and max 1000 give 500.
        val amount = -1 * maxValue * (realY - startY) / (startY - 72f)
        val value = CalculateHelper.formatDisplayValue(amount, 2) ?: "--"
        drawYAxisPressValue(minPrice, realY, value, canvas)
    }

    private fun drawVolume(canvas: Canvas) {
        drawBar(VOLUME, canvas)
    }

    /**
     * Runs the base calculation first, then caches the press index and x position used by the
     * drawing methods.
     */
    override fun calculate() {
        super.calculate()
        val entryManager = getTimeSharingEntryManager() ?: return
        val entries = entryManager.getDisplayEntries()
        if (entries.isEmpty()) return

        val pressValues = calculatePressValues() ?: return
        realXAxis = pressValues.second
        // An out-of-range index is ignored, which keeps the previous valid index.
        if (pressValues.first >= 0 && pressValues.first < entries.size) {
            headerValueIndex = pressValues.first
        }
    }

    /**
     * Draw order places the crosshair on top of the bars.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        if (isEmpty()) {
            drawEmpty(canvas)
            return
        }
        drawAuxChart(canvas)
        if (chartContentProvider?.isLongPressing() == true) {
            drawPress(canvas)
        }
    }
}
