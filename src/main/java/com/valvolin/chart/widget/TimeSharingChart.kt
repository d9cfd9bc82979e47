/*
 * Draws the main time-sharing chart: a close-price line with a gradient fill below it, an
 * average-price line, price and percent labels at both edges, and a long-press crosshair. The base
 * border and notification run first, and the press overlay runs last so it stays on top. While
 * fewer entries are shown than totalCount, the last point gets a dot and the bound
 * TimeSharingAnimateView is moved there and started; once all entries are shown, that view is
 * hidden. The shared DrawToolHelper paints are recoloured during drawing, so the order of colour
 * changes matters.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.QuoteChartSettingManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SizeUtils

class TimeSharingChart(context: Context, attrs: AttributeSet? = null) :
    TimeSharingBaseChart(context, attrs) {
    /**
     * Stays null until bindAnimateView is called, and every use of it is skipped while it is null.
     */
    private var animateView: TimeSharingAnimateView? = null
    private fun drawTimeSharing(canvas: Canvas) {
        val entryManager = getTimeSharingEntryManager() ?: return
        if (entryManager.getDisplayEntries().isEmpty()) {
            return
        }
        val maxMinValue = entryManager.getDisplayMaxMin()
        // With no provider the width is 0, so every point lands on the same x.
        val cellWidth = chartContentProvider?.getCellWidth() ?: 0f
        var preXAxis = QuoteChartSettingManager.defaultChartMargin
        // The first point is centred in the first cell, at the margin plus half the minimum candle
        // width.
        preXAxis +=  QuoteChartSettingManager.minCandleWidth / 2
        // x axis where the filled area is closed, the last point joined with a line
        var fillEndXAxis = preXAxis
        val contentHeight = viewPortHandler.height()
        var preYAxis = 0f
        var lastXAxis = 0f

        val closePath = Path()
        val closeFillPath = Path()
        val avPath = Path()
        for ((index, entry) in entryManager.getDisplayEntries().withIndex()) {
            val closePrice = entry.c ?: 0.0
            val yCloseAxis = CalculateHelper.calculateYAxisFromPrice(
                closePrice,
                maxMinValue.first,
                maxMinValue.second,
                contentHeight.toFloat()
            ).toFloat()
            val averagePrice = entry.avg ?: 0.0
            val yAverageAxis = CalculateHelper.calculateYAxisFromPrice(
                averagePrice,
                maxMinValue.first,
                maxMinValue.second,
                contentHeight.toFloat()
            ).toFloat()
            // The first entry starts each path. The fill path begins at the bottom edge and rises
            // to the first close so that the area below the line can be filled.
            if (index == 0) {
                closePath.moveTo(preXAxis , yCloseAxis )
                closeFillPath.moveTo(preXAxis , contentHeight.toFloat())
                closeFillPath.lineTo(preXAxis, yCloseAxis )
                avPath.moveTo(preXAxis, yAverageAxis)
            } else {
                closePath.lineTo(preXAxis , yCloseAxis )
                closeFillPath.lineTo(preXAxis , yCloseAxis)
                avPath.lineTo(preXAxis , yAverageAxis)
                fillEndXAxis = preXAxis
            }
            if (index == entryManager.getDisplayEntries().size - 1) {
                lastXAxis = preXAxis
                preYAxis = yCloseAxis
            }
            preXAxis += cellWidth
        }
        // Drops from the last point to the bottom and runs along it to x = 0; filling closes the
        // shape back to its start.
        closeFillPath.lineTo(fillEndXAxis, contentHeight.toFloat())
        closeFillPath.lineTo(0.0f, contentHeight.toFloat())

        // A new gradient replaces the shared paint's shader on each draw, fading from 12% to 2%
        // alpha between headerHeight and the content bottom.
        DrawToolHelper.squarePaint.shader = LinearGradient(
            0F,
            DrawToolHelper.headerHeight.toFloat(),
            0F,
            contentHeight.toFloat(),
            ColorUtils.setAlphaComponent(DrawToolHelper.timeSharing, 0.12f),
            ColorUtils.setAlphaComponent(DrawToolHelper.timeSharing, 0.02f),
            Shader.TileMode.CLAMP
        )
        canvas.drawPath(closeFillPath, DrawToolHelper.squarePaint)

        // maPaint is shared, so its colour is set before each path to tell the close line from the
        // average line.
        DrawToolHelper.maPaint.color = DrawToolHelper.timeSharing
        canvas.drawPath(closePath, DrawToolHelper.maPaint)

        // Type 101 has no average line
        if (entryManager.type != 101) {
            DrawToolHelper.maPaint.color = DrawToolHelper.maColor
            canvas.drawPath(avPath, DrawToolHelper.maPaint)
        }

        // Example: totalCount 241 with 120 displayed entries draws the dot at the 120th point and
        // moves the animate view there.
        if (entryManager.getDisplayEntries().size == entryManager.totalCount()) {
            animateView?.visibility = View.GONE
        } else {
            canvas.drawCircle(
                lastXAxis,
                preYAxis,
                SizeUtils.dp2px(2.0f).toFloat(),
                DrawToolHelper.dotPaint
            )
            drawLastAnimate(lastXAxis, preYAxis)
        }
    }

    private fun drawLastAnimate(x: Float, y: Float) {
        animateView?.let {
            // The cast needs the animate view to sit in a FrameLayout. The margins put the view's
            // top-left corner maxRadius up and to the left of (x, y).
            val layoutParams = it.layoutParams as FrameLayout.LayoutParams
            layoutParams.marginStart = x.toInt() - it.maxRadius
            layoutParams.topMargin = y.toInt() - it.maxRadius
            it.layoutParams = layoutParams
        }

        animateView?.startAnimate()
    }

    private fun drawYAxisLabel(canvas: Canvas) {
        val entryManager = getTimeSharingEntryManager() ?: return
        val height = viewPortHandler.height()
        val value = height / 2f
        // Horizontal middle grid line. The vertical line below spans the full view height, not
        // only the viewport.
        canvas.drawLine(
            0f,
            value,
            width.toFloat(),
            value,
            DrawToolHelper.gridLinePaint
        )
        canvas.drawLine(
            width / 2f,
            0f,
            width / 2f,
            this.height.toFloat(),
            DrawToolHelper.gridLinePaint
        )
        val maxMinValue = entryManager.getDisplayMaxMin()
        // When both bounds equal Double.MAX_VALUE there is no range, and the top and bottom labels
        // show "--".
        val maxValue =  if(maxMinValue.first == Double.MAX_VALUE && maxMinValue.second == Double.MAX_VALUE) {
            null
        } else {
            maxMinValue.first
        }
        val minValue =  if(maxMinValue.first == Double.MAX_VALUE && maxMinValue.second == Double.MAX_VALUE) {
            null
        } else {
            maxMinValue.second
        }
        val middleValue = entryManager.lastClose()
        // Rows at the top, middle and bottom of the viewport, paired by index with the max, the
        // last close and the min.
        val heights = floatArrayOf(0f, value, value * 2f)

        val values = arrayOf(
            maxValue,
            middleValue,
            minValue
        )
        for ((drawValueIndex, _) in heights.withIndex()) {
            val xAxis = heights[drawValueIndex]
            val value = values[drawValueIndex]
            val smallValue = middleValue
            var xAxisLabelText = "--"
            if(values[drawValueIndex] != null){
                xAxisLabelText = NumberUtils.format(values[drawValueIndex]!!, entryManager.getQuoteFractionDigits())
            }
            // Percent change against the last close. Example: a last close of 100 and a max of 103
            // give 3, shown as "3.00 %"; the middle row compares the last close with itself, so it
            // gives 0.
            val pct = if(values[drawValueIndex] != null && smallValue != null)
            {
                (value!!- smallValue) /smallValue * 100
            } else {
                null
            }
            var pctString = "--"
            if(pct != null){
                pctString =  NumberUtils.format(pct, 2)
                pctString+= " %"
            }

            // The top row's baseline moves down by labelSize so its text stays inside the view;
            // the other rows sit 8 px above their line.
            val labelYAxis =
                if (drawValueIndex == 0) xAxis + DrawToolHelper.labelSize else xAxis - 8
            val strWidth =
                DrawToolHelper.labelPaint.measureText(
                    pctString
                )
            DrawToolHelper.labelPaint.color = DrawToolHelper.labelColor
            canvas.drawText(
                xAxisLabelText, DrawToolHelper.yLabelMargin, labelYAxis,
                DrawToolHelper.labelPaint
            )

            // Positive change is red and negative is green, while zero or missing uses the label
            // colour. The colour is reset afterwards because the paint is shared.
            if ( pct !=null && pct != 0.0) {
                if (pct > 0.0) {
                    DrawToolHelper.labelPaint.color = DrawToolHelper.red
                } else {
                    DrawToolHelper.labelPaint.color = DrawToolHelper.green
                }


            } else {
                DrawToolHelper.labelPaint.color = DrawToolHelper.labelColor
            }

            canvas.drawText(
                pctString, width - strWidth - DrawToolHelper.yLabelMargin, labelYAxis,
                DrawToolHelper.labelPaint
            )
            DrawToolHelper.labelPaint.color = DrawToolHelper.labelColor
        }
    }

    /**
     * Must be called for the last-point animation to be shown or hidden.
     */
    fun bindAnimateView(timeSharingAnimateView: TimeSharingAnimateView) {
        this.animateView = timeSharingAnimateView
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        drawTimeSharing(canvas)
        drawYAxisLabel(canvas)
        if (chartContentProvider?.isLongPressing() == true) {
            // The time label is left to the bottom date strip, which calls drawPress with xValue
            // set.
            drawPress(canvas, xLine = true, yLine = true, xValue = false, yValue = true)
        }
    }
}
