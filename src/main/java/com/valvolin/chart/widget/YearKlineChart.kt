/*
 * Draws a closing-price line across every stored entry, with a gradient fill beneath it, vertical
 * grid lines, and max and min price labels. calculate hands the full entry count to the manager
 * and notifies the chart-changed listener. onDraw paints in layers: dividers, then the line, then
 * the long-press overlay, then the Y-axis labels, so each later layer sits on top of the earlier
 * ones.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Path
import android.graphics.Shader

import com.valvolin.common.utils.ColorHelper
import com.valvolin.common.utils.NumberFormatUtil2

import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.QuoteChartSettingManager

class YearKlineChart(
    context: Context
) : KlineBaseChart(context) {

    override fun calculate() {
        val klineDataSource = getKlineEntryManager() ?: return
        val allEntries = klineDataSource.getAllEntries()
        getKlineEntryManager()?.handleDisplayEntries(allEntries.size)
        chartContentProvider?.provideKlineChartChangedListener()?.onKlineEntryComputed()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val c = canvas ?: return
        if (isEmpty()) {
            drawEmpty(c)
            return
        }
        drawBackgroundDivider(c)
        drawYearChart(c)
        // 长按提示信息（计算后的结果值）
        if (chartContentProvider?.isLongPressing() == true) {
            drawPress(c, true, true, false, true)
        }
        // 绘制纵坐标轴价格提示文字
        drawYAxisLabel(c)
    }

    // 绘制年线
    private fun drawYearChart(canvas: Canvas) {
        val klineDataSource = getKlineEntryManager() ?: return
        val entries = klineDataSource.getAllEntries()
        if (entries.isEmpty()) return
        val height = viewPortHandler.height()
        // The first value of the display pair serves as the lower price bound and the second as
        // the upper bound when closes are mapped to y.
        val min = klineDataSource.getDisplayMaxMin().first.toDouble()
        val max = klineDataSource.getDisplayMaxMin().second.toDouble()
        val maxEntry = klineDataSource.getMaxMinEntry().first
        val minEntry = klineDataSource.getMaxMinEntry().second
        // Points start at the chart margin and step by width / (n - 1); e.g. width 600 and 7
        // entries give a step of 100, so the last point sits at margin + 600.
        val cellline =
            viewPortHandler.width() / (entries.size - 1)
        val startCandle = entries.first()
        val endCandle = entries.last()
        var x = QuoteChartSettingManager.defaultChartMargin
        // The color is green when the first close is above the last and red otherwise, including
        // equal closes; it tints both the line and the fill.
        val dColor = if (startCandle.close!! > endCandle.close!!) DrawToolHelper.green else DrawToolHelper.red

        val path = Path()
        val bgPath = Path()
        entries.forEachIndexed { i, entry ->
            if (klineDataSource.containTimestamp(entry.ts) && i != 0) {
                canvas.drawLine(x, 0f, x, height, DrawToolHelper.gridLinePaint)
            }
            // k线图
            val y = CalculateHelper.calculateYAxisFromPrice(
                entry.close!!,
                min,
                max,
                height
            ).toFloat()
            // The fill path starts on the bottom edge below the first point and then follows the
            // price line.
            if (i == 0) {
                path.moveTo(x, y)
                bgPath.moveTo(x, height)
                bgPath.lineTo(x, y)
            } else {
                path.lineTo(x, y)
                bgPath.lineTo(x, y)
            }
            // The max or min label is placed at the entry whose timestamp matches.
            if (maxEntry != null && entry.ts == maxEntry.ts) {
                drawMaxMinValue(
                    canvas,
                    isMax = true,
                    text = NumberFormatUtil2.format(entry.close!!, klineDataSource.getQuoteFractionDigits()),
                    x = x,
                    y = y
                )
            }
            if (minEntry != null && entry.ts == minEntry.ts) {
                drawMaxMinValue(
                    canvas,
                    isMax = false,
                    text = NumberFormatUtil2.format(entry.close!!, klineDataSource.getQuoteFractionDigits()),
                    x = x,
                    y = y
                )
            }
            x += cellline
        }
        // Closes the fill along the bottom edge back to x = 0.
        bgPath.lineTo(viewPortHandler.width().toFloat(), height)
        bgPath.lineTo(0f, height)
        val squarePaint = DrawToolHelper.squarePaint
        // The vertical gradient runs from headerHeight to the bottom, fading dColor from 12% to 2%
        // alpha and clamped beyond; the DrawToolHelper paints get their shader and color
        // overwritten on every draw.
        squarePaint.shader = LinearGradient(0f, DrawToolHelper.headerHeight.toFloat(), 0f, height, ColorHelper.withAlpha(dColor, 0.12f), ColorHelper.withAlpha(dColor, 0.02f), Shader.TileMode.CLAMP)
        canvas.drawPath(bgPath, squarePaint)
        val maPaint = DrawToolHelper.maPaint
        maPaint.color = dColor
        // The line is drawn after the fill so that it stays on top.
        canvas.drawPath(path, maPaint)
    }
}
