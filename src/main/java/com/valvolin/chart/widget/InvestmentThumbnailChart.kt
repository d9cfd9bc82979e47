/*
 * Draws a compact two-series line chart that fills the whole view with no axes or labels. initData
 * replaces the entries and schedules a redraw, and every onDraw then recomputes one padded range
 * across both mainValue and extValue, so the two lines share a vertical scale. The ext series is
 * stroked first in the chartG5 color, so the orange main line and its fading fill land on top.
 * With no entries nothing is drawn.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.common.model.InvestmentThumbnailEntry
import com.valvolin.common.utils.ColorHelper

/**
 * 预览里面的投资券数据
 * 是个普通的显示行情折线图
 */
class InvestmentThumbnailChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val entries: MutableList<InvestmentThumbnailEntry> = mutableListOf()

    /**
     * Padded range of both series, rewritten by calculate before each draw.
     */
    private var chartMaxValue: Double = -Double.MAX_VALUE
    private var chartMinValue: Double = Double.MAX_VALUE

    fun initData(entry: List<InvestmentThumbnailEntry>) {
        entries.clear()
        entries.addAll(entry)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        calculate()
        if (entries.size == 0) {
            drawEmpty()
        } else {
            drawExtLine(canvas)//要在主线下面绘制
            drawLine(canvas)
        }
    }

    /**
     * Widens the raw range by 8% of its span on each side so neither line touches the top or
     * bottom edge: values from 10 to 20 give a pad of 0.8 and a range of 9.2 to 20.8. Equal values
     * give zero span and no padding.
     */
    private fun calculate() {
        chartMaxValue = -Double.MAX_VALUE
        chartMinValue = Double.MAX_VALUE

        entries.forEach {
            if (it.mainValue > chartMaxValue) {
                chartMaxValue = it.mainValue
            }
            if (it.mainValue < chartMinValue) {
                chartMinValue = it.mainValue
            }

            if (it.extValue > chartMaxValue) {
                chartMaxValue = it.extValue
            }
            if (it.extValue < chartMinValue) {
                chartMinValue = it.extValue
            }

        }
        val valueChapter = (chartMaxValue - chartMinValue) * 0.08
        chartMaxValue += valueChapter
        chartMinValue -= valueChapter
    }

    private fun drawExtLine(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()

        val linePath = Path()
        val fillPath = Path()

        // Points are spread so the first sits at x = 0 and the last at the full width: width 300
        // with 4 entries gives steps of 100 and x of 0, 100, 200, 300.
        val scaleWidth = width * 1.0f / (entries.size - 1)

        var x = 0f
        var lastX = 0f
        entries.forEachIndexed { index, entry ->
            val y =
                CalculateHelper.calculateYAxisFromPrice(
                    entry.extValue, chartMaxValue, chartMinValue,
                    height.toFloat()
                ).toFloat()

            if (index == 0) {
                linePath.moveTo(x, y)//起点

                fillPath.moveTo(x, height)//填充
                fillPath.lineTo(x, y)
            } else {
                linePath.lineTo(x, y)
                fillPath.lineTo(x, y)
                lastX = x
            }
            x += scaleWidth
        }

        fillPath.lineTo(lastX, height)
        fillPath.lineTo(0f, height)

        // maPaint is shared through DrawToolHelper, so its color is set before each stroke.
        DrawToolHelper.maPaint.color = DrawToolHelper.chartG5
        canvas.drawPath(linePath, DrawToolHelper.maPaint)
    }

    private fun drawLine(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()

        val linePath = Path()
        val fillPath = Path()

        val scaleWidth = width * 1.0f / (entries.size - 1)

        var x = 0f
        var lastX = 0f
        entries.forEachIndexed { index, entry ->
            val y =
                CalculateHelper.calculateYAxisFromPrice(
                    entry.mainValue, chartMaxValue, chartMinValue,
                    height.toFloat()
                ).toFloat()

            if (index == 0) {
                linePath.moveTo(x, y)//起点

                fillPath.moveTo(x, height)//填充
                fillPath.lineTo(x, y)
            } else {
                linePath.lineTo(x, y)
                fillPath.lineTo(x, y)
                lastX = x
            }
            x += scaleWidth
        }

        // Drops from the last point to the bottom and back to the bottom-left corner, closing the
        // area under the line.
        fillPath.lineTo(lastX, height)
        fillPath.lineTo(0f, height)

        // Fades orangeBarColor from 6% alpha at headerHeight to transparent at the bottom, and is
        // rebuilt on each draw to match the current height.
        DrawToolHelper.squarePaint.shader = LinearGradient(0f, DrawToolHelper.headerHeight.toFloat(), 0f, height.toFloat(),
                ColorHelper.applyAlpha(DrawToolHelper.orangeBarColor, 0.06f),
                ColorHelper.applyAlpha(DrawToolHelper.orangeBarColor, 0.0f), Shader.TileMode.CLAMP)
        canvas.drawPath(fillPath, DrawToolHelper.squarePaint)

        DrawToolHelper.maPaint.color =  DrawToolHelper.orangeBarColor
        canvas.drawPath(linePath, DrawToolHelper.maPaint)
    }

    private fun drawEmpty() {//不画空的状态

    }

}
