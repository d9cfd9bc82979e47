/*
 * Shared base for candlestick charts that draws the frame, a four-row grid, y-axis price labels,
 * max/min markers and the long-press crosshair, all positioned from viewPortHandler and from data
 * reached through chartContentProvider. initDataSourceProvider must set the provider before
 * drawing, and its data provider has to be a KlineEntryManager for the crosshair and emptiness
 * checks. onSizeChanged pushes each new size into viewPortHandler, which the grid, labels and
 * press lookup measure against. onDraw itself only draws the border and, when there are no display
 * entries, the empty state.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.KlineEntryManager
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.listener.IChartContentProvider
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.NumberFormatUtil2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * K线图的基类,包含了一些通用的方法与公共样式,继承自BaseChart
 */
abstract class KlineBaseChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseChart(context, attrs, defStyle) {

    /**
     * A null provider gives null, and a data provider of any other type makes the cast throw.
     */
    fun getKlineEntryManager(): KlineEntryManager? =
        chartContentProvider?.provideDataProvider() as KlineEntryManager?

    fun drawBackgroundDivider(canvas: Canvas) {
        val viewPortHeight = viewPortHandler.height()
        // Five lines at 0, 1/4, 2/4, 3/4 and the full viewport height split the plot into four
        // rows across the whole view width.
        val rowHeight = viewPortHeight / 4

        val startXArray = arrayOf(0f, width.toFloat())
        val startYArray = arrayOf(0f, (0f + rowHeight), (0f + rowHeight * 2), (0f + rowHeight * 3),
            (0f + rowHeight * 4)
        )

        for (y in startYArray) {
            canvas.drawLine(startXArray[0], y, startXArray[1], y, DrawToolHelper.gridLinePaint)
        }
    }

    fun drawBorder(canvas: Canvas) {
        val right  = (0f + width)
        val bottom = (0f + height)

        canvas.drawLine(0f, 0f, right, 0f, DrawToolHelper.gridLinePaint)
        canvas.drawLine(0f, bottom, right, bottom, DrawToolHelper.gridLinePaint)

        // Side edges are drawn only when the provider asks for them, with the right one 2 px
        // inside the width.
        if (chartContentProvider?.isDrawLeftRightBorder() == true) {
            canvas.drawLine(0f, 0f, 0f, bottom, DrawToolHelper.gridLinePaint)
            canvas.drawLine((right - 2), 0f, (right - 2), bottom, DrawToolHelper.gridLinePaint)
        }

    }

    /**
     * 画出最大值或最小值,并且在靠近图形左方或者右方,并画上指示线
     */
    fun drawMaxMinValue(
        canvas: Canvas,
        isMax: Boolean,
        text: String,
        x: Float,
        y: Float
    ) {
        val screenCenterX = (width / 2)
        val valueWidth = DrawToolHelper.valuePaint.measureText(text)
        // Markers left of center put the leader line, 2 dp dot and text to the right, and the
        // others mirror it. With width 1080 the center is 540; at x = 800 with text 60 px wide the
        // line ends at 764 and the text starts at 800 - 108 = 692.
        if (x < screenCenterX) {
            canvas.drawLine(x, y, x + 36, y, DrawToolHelper.valuePaint)
            canvas.drawCircle((x + 36), y, DensityUtil.dpToPx(2.0f).toFloat(), DrawToolHelper.valuePaint)
            canvas.drawText(text, (x + 48), y + 8, DrawToolHelper.valuePaint)
        } else {
            canvas.drawLine(x, y, x - 36, y, DrawToolHelper.valuePaint)
            canvas.drawCircle((x - 36), y, DensityUtil.dpToPx(2.0f).toFloat(), DrawToolHelper.valuePaint)
            val width = valueWidth + 48
            canvas.drawText(text, (x - width), y + 8, DrawToolHelper.valuePaint)
        }
    }

    open fun drawPress(
        canvas: Canvas, xLine: Boolean = false,yLine: Boolean = false,xValue : Boolean = false, yValue : Boolean = false, pattern: SimpleDateFormat? = null
    ) {
        val klineEntryManager = getKlineEntryManager() ?: return
        val displayEntries = klineEntryManager.displayEntries

        if (displayEntries.isEmpty()) {
            return
        }

        val viewPortHeight = viewPortHandler.height()
        val viewPortWidth = viewPortHandler.width()

        // Cells are measured from the chart margin, and right-to-left cells count back from the
        // viewport width plus that margin. cellWidth falls back to 1 without a provider.
        val endX = (viewPortWidth + QuoteChartSettingManager.defaultChartMargin)
        val startX = QuoteChartSettingManager.defaultChartMargin
        val cellWidth = chartContentProvider?.getCellWidth() ?: 1f
        val maxValue = klineEntryManager.getDisplayMaxMin().first.toDouble()
        val minValue = klineEntryManager.getDisplayMaxMin().second.toDouble()

        //手指按下去的位置
        val longPressX = chartContentProvider?.getLongPressPoint()?.first ?: return
        val longPressY = chartContentProvider?.getLongPressPoint()?.second ?: return


        if (yLine) {
            canvas.drawLine(
                0F,
                longPressY,
                viewPortHandler.width().toFloat(),
                longPressY,
                DrawToolHelper.pressLinePaint
            )
        }

        if (yValue) {

            // Maps the touch height linearly onto the visible range, with maxValue at the top and
            // minValue at the bottom: max 110, min 90, height 400 and y = 100 give 110 - 0.25 * 20
            // = 105.
            val pressValue =
                maxValue - (longPressY / viewPortHeight.toFloat()) * (maxValue - minValue)
            val value = NumberFormatUtil2.format(pressValue, klineEntryManager.getQuoteFractionDigits())

            drawYAxisPressValue(longPressX, longPressY, value, canvas)
        }

        var drawIndex = Int.MAX_VALUE
        // 按下的格子位置,未命中时为0
        var pressIndex = 0
        var drawX = 0f

        // In right-to-left mode cell i spans endX-(i+1)*cellWidth to endX-i*cellWidth, e.g. 50
        // entries with pressIndex 3 give drawIndex 46. A press outside all cells leaves drawIndex
        // at Int.MAX_VALUE.
        if (klineEntryManager.isRightToLeft(viewPortHandler.width().toFloat())) {
            for (i in 0 until displayEntries.size) {
                if (endX - i * cellWidth >= longPressX && (endX - cellWidth * (i + 1) < longPressX)) {
                    pressIndex = i
                    drawIndex = (displayEntries.size - 1) - i
                    break
                }
            }
            drawX = (endX - cellWidth * pressIndex - QuoteChartSettingManager.candleWidth() / 2)
        } else {
            // The range includes size, so a press just past the last cell yields drawIndex equal
            // to size, which the checks below reject; a press exactly on a cell edge matches no
            // cell.
            for (i in 0..displayEntries.size) {
                if (startX + i * cellWidth < longPressX && (startX + cellWidth * (i + 1) > longPressX)) {
                    drawIndex = i
                    pressIndex = i
                    break
                }
            }
            // drawX is the candle center, half a candleWidth in from the cell's starting edge.
            drawX = (startX + cellWidth * pressIndex + QuoteChartSettingManager.candleWidth() / 2)
        }

        // Drawing waits for a matched index because pressIndex stays 0 on a miss, so drawX would
        // point at the first cell.
        if (xLine && drawIndex < displayEntries.size) {
            //在对应的索引绘制一条竖线
            canvas.drawLine(
                drawX,
                viewPortHandler.height().toFloat(),
                drawX,
                0F,
                DrawToolHelper.pressLinePaint
            )
        }

        //如果索引值符合的话才画时间
        if (xValue && (drawIndex >= 0 && drawIndex < displayEntries.size)) {
            val ts = displayEntries[drawIndex].ts
            val date = Date(ts)
            // Date reads ts as epoch milliseconds, and without a pattern it shows as
            // year-month-day in an English locale.
            val xValue = (pattern ?: SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)).format(date)
            drawXAxisPressValue(drawX, xValue, canvas)
        }
    }

    fun drawYAxisLabel(canvas: Canvas) {
        val dataProvider = chartContentProvider?.provideDataProvider() ?: return

        val maxValue = dataProvider.getDisplayMaxMin().first.toDouble()
        val minValue = dataProvider.getDisplayMaxMin().second.toDouble()

        val viewPortHeight = viewPortHandler.height()

        val rowHeight = viewPortHeight / 4f
        val startYArray = arrayOf(
            (0f), (0f + rowHeight * 1), (0f + rowHeight * 2), (0f + rowHeight * 3),
            (0f + rowHeight * 4))

        // Labels step evenly from maxValue on the top line to minValue on the bottom: max 100 and
        // min 80 give 100, 95, 90, 85, 80.
        val rowDiff = (maxValue - minValue) / 4
        val yValueArray = arrayOf(maxValue, (maxValue - rowDiff),
            (maxValue - rowDiff * 2), (maxValue - rowDiff * 3), minValue
        )

        var index = 0
        for (y in startYArray) {
            // The top label's baseline drops by labelSize so it sits below the top line, and the
            // others sit 8 px above theirs, which keeps the bottom one inside the view.
            if (index == 0) {//// top
                val valueString = NumberFormatUtil2.format(
                    yValueArray[index],
                    dataProvider.getQuoteFractionDigits()
                )

                canvas.drawText(
                    valueString, DrawToolHelper.yLabelMargin,
                    (y + DrawToolHelper.labelSize), DrawToolHelper.labelPaint
                )
            } else {/// other rows
                val valueString = NumberFormatUtil2.format(
                    yValueArray[index],
                    dataProvider.getQuoteFractionDigits()
                )
                canvas.drawText(
                    valueString, DrawToolHelper.yLabelMargin,
                    (y + -8), DrawToolHelper.labelPaint
                )
            }
            index++
        }
    }

    fun initDataSourceProvider(provider: IChartContentProvider) {
        this.chartContentProvider = provider
    }

    /**
     * A missing manager counts as not empty, so drawEmpty is skipped.
     */
    override fun isEmpty(): Boolean {
        return getKlineEntryManager()?.displayEntries?.isEmpty() == true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        calculate()
        if (canvas != null) {
            drawBorder(canvas)
            if (isEmpty()) {
                drawEmpty(canvas)
            }
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewPortHandler.setChartDimens(w.toFloat(), h.toFloat())
    }

}
