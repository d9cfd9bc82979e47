/*
 * Abstract base for the time-sharing views. It reads all data through chartContentProvider, which
 * initDataSourceProvider must set before drawing, and casts that provider's data source to
 * TimeSharingEntryManager. Each onDraw notifies the provider's change listener and draws the
 * border. For a long press, the y of the press point maps linearly back to a price, and
 * calculatePressValues maps its x to a cell index. drawPress then draws the lines and labels that
 * its flags request.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.helper.TimeSharingEntryManager
import com.valvolin.chart.listener.IChartContentProvider

import com.blankj.utilcode.util.NumberUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class TimeSharingBaseChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    BaseChart(context, attrs, defStyleAttr) {
    fun drawBackgroundDivider(canvas:Canvas){

    }
    /**
     * Top and bottom edges are always drawn, and the side edges only when the provider asks for
     * them; the right edge sits 2 px inside the view width.
     */
    private fun drawBorder(canvas: Canvas) {
        val right = this.width.toFloat()
        val bottom = this.height.toFloat()
        canvas.drawLine(0f, 0f, right, 0f, DrawToolHelper.gridLinePaint)
        canvas.drawLine(0f, bottom, right, bottom, DrawToolHelper.gridLinePaint)
        if (chartContentProvider?.isDrawLeftRightBorder() == true){
            canvas.drawLine(0f, 0f, 0f, bottom, DrawToolHelper.gridLinePaint)
            canvas.drawLine(right - 2, 0f, right - 2, bottom, DrawToolHelper.gridLinePaint)
        }
    }
    /**
     * Notifies the listener that the chart entries have been computed
     **/
    override fun calculate() {
        chartContentProvider?.provideKlineChartChangedListener()?.onKlineEntryComputed()
    }

    /**
     * Null when no provider or data provider is set; a data provider of another type makes the
     * cast throw ClassCastException.
     */
    fun getTimeSharingEntryManager() = chartContentProvider?.provideDataProvider() as TimeSharingEntryManager?

    fun initDataSourceProvider(provider: IChartContentProvider) {
        chartContentProvider = provider
    }

    /**
     * Returns the pressed cell index and the x for the vertical press line, or null when there are
     * no entries or no press point.
     */
    fun calculatePressValues(): Pair<Int, Float>? {
        val entryManager = getTimeSharingEntryManager() ?: return null
        if (entryManager.getDisplayEntries().isEmpty()) {
            return null
        }
        val contentLeft = QuoteChartSettingManager.defaultChartMargin
        val displayCount = entryManager.totalCount()
        // Spreads the spare viewport width over the gaps between totalCount cells. Example: width
        // 300, totalCount 241 and minCandleWidth 1 give 1 + 59 / 240 ≈ 1.246.
        val cellWidth =
            QuoteChartSettingManager.minCandleWidth + (viewPortHandler.width() - displayCount * QuoteChartSettingManager.minCandleWidth) * 1f / (displayCount - 1)
        val xAxis = chartContentProvider?.getLongPressPoint()?.first ?: return null
        var theIndex: Int? = null
        var pressIndex = 0
        // Bounds are strict, so a press exactly on a cell border matches no cell. Example:
        // contentLeft 10, cellWidth 2 and press x 15.5 fall in 14 to 16, which gives index 2.
        for (i in 0 until entryManager.getDisplayEntries().size) {
            if (contentLeft + i * cellWidth < xAxis && contentLeft + (i + 1) * cellWidth > xAxis) {
                theIndex = i
                pressIndex = i
                break
            }
        }
        // Outside every cell: the index is out of range and the x axis falls back to the first cell
        if (theIndex == null) theIndex = Int.MAX_VALUE
        // Continuing the example, x = 10 + 2 * 2 + minCandleWidth / 2, which has the same form
        // TimeSharingChart uses to place its line points.
        val finalXAxis =
            contentLeft + pressIndex * cellWidth + QuoteChartSettingManager.minCandleWidth / 2
        return Pair(theIndex, finalXAxis)
    }

    open fun drawPress(
        canvas: Canvas,
        xLine: Boolean = false,
        yLine: Boolean = false,
        xValue: Boolean = false,
        yValue: Boolean = false
    ) {
        val entryManager = getTimeSharingEntryManager() ?: return
        if (entryManager.getDisplayEntries().isEmpty()) {
            return
        }
        val chartHeight = viewPortHandler.height()
        val maxValue = entryManager.getDisplayMaxMin().first
        val priceRange = maxValue - entryManager.getDisplayMaxMin().second
        val xAxis = chartContentProvider?.getLongPressPoint()?.first ?: return
        val yAxis = chartContentProvider?.getLongPressPoint()?.second ?: return
        val linePaint = DrawToolHelper.pressLinePaint
        if (yLine) {
            canvas.drawLine(0f, yAxis, this.width.toFloat(), yAxis, linePaint)
        }
        if (yValue) {
            // The top of the viewport maps to the display maximum and the bottom to the minimum.
            // Example: max 110, min 100, height 200 and press y 50 give 110 - 0.25 * 10 = 107.5.
            val yAxisLabelText =
                NumberUtils.format(maxValue - yAxis / chartHeight * priceRange, entryManager.getQuoteFractionDigits())
            drawYAxisPressValue(
                xAxis,
                yAxis,
                yAxisLabelText,
                canvas
            )
        }
        val xAxisPair = calculatePressValues() ?: return
        val clickIndex = xAxisPair.first
        val clickFinalXAxis = xAxisPair.second
        // The Int.MAX_VALUE fallback fails this check, so no vertical line is drawn for a press
        // outside the cells.
        if (xLine && clickIndex < entryManager.getDisplayEntries().size) {
            canvas.drawLine(
                clickFinalXAxis,
                viewPortHandler.height(),
                clickFinalXAxis,
                0f,
                linePaint
            )
        }
        if (xValue && clickIndex >= 0 && clickIndex < entryManager.getDisplayEntries().size) {
            val entry = entryManager.getDisplayEntries()[clickIndex]
            // ts must be non-null or !! throws, and the time is formatted in the device's default
            // time zone.
            val time = Date(entry.ts!!)
            val dateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
            val xAxisLabelText = dateFormat.format(time)
            drawXAxisPressValue(
                clickFinalXAxis,
                xAxisLabelText,
                canvas
            )
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the viewport the same size as the view, because the press mapping above reads the
        // viewport size.
        this.viewPortHandler.setChartDimens(w.toFloat(), h.toFloat())
    }

    override fun isEmpty(): Boolean {
        val entryManager = getTimeSharingEntryManager()
        // A missing manager counts as not empty; only an existing manager with no display entries
        // is empty.
        if (entryManager != null && entryManager.getDisplayEntries().isEmpty()) {
            return true
        }
        return false
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Runs on every redraw, so the listener is notified on each frame.
        calculate()
        canvas?.let { drawBorder(it)}
    }
}
