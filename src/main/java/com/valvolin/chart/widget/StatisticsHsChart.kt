/*
 * Draws a line chart of statistics entries: a grid, a main line with an optional gradient fill, an
 * optional second line, a dashed line and a legend label per marker, start and end dates, Y-axis
 * scale labels and a long-press crosshair. initData stores the entries, markers and display flags
 * and triggers a redraw. Each onDraw first runs calculate to rebuild the value range and pick the
 * pressed entry, then runs the draw steps in a fixed order. The value range and markerHeight set
 * the vertical mapping that every draw step shares. The shared paints from DrawToolHelper are
 * recolored in place, so steps that change a paint color set it back.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet

import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.MarkerEntry
import com.valvolin.chart.model.StatisticsEntry
import com.valvolin.common.utils.XbFormatUtil

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils

import java.text.SimpleDateFormat
import java.util.Locale

class StatisticsHsChart @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePressView(context, attrs, defStyleAttr) {

    /**
     * Notified from calculate on every long-press frame and from doRelease when the press ends.
     */
    private var listener: OnHsChartListener? = null
    /**
     * Set only by calculate during a long press and cleared in doRelease; drawPress draws nothing
     * while it is null.
     */
    private var pressEntry: StatisticsEntry? = null
    private val markers: MutableList<MarkerEntry> = mutableListOf()
    private val entries: MutableList<StatisticsEntry> = mutableListOf()

    private var isDrawMarker: Boolean = true
    private var isDrawShader: Boolean = true
    private var isDrawShaderRealValue: Boolean = false
    private var isDrawSecondLine = false
    private var isPercent: Boolean = false
    private val DEFAULT_PRESS_FRACTION_DIGITS = 4
    private var pressFractionDigits = DEFAULT_PRESS_FRACTION_DIGITS
    private var isIncludeCurrentMarker = true
    private var isIncludeHorizontalMarker = true

    /**
     * Touch handling is delegated to this helper, with this view registered as its gesture
     * listener.
     */
    private val helper = ChartTouchHelper(this).apply {
        chartGestureListener = this@StatisticsHsChart
    }

    /**
     * Start at the opposite extremes so that the first value compared in calculate replaces both.
     */
    private var chartMaxValue = -Double.MAX_VALUE
    private var chartMinValue = Double.MAX_VALUE

    // 底部图例的高度
    private val bottomHeight = com.blankj.utilcode.util.SizeUtils.dp2px(24f).toFloat()

    // 图表最右侧的padding位置
    private val chartMargin = com.blankj.utilcode.util.SizeUtils.dp2px(20f).toFloat()

    // 标签文字的显示位置
    private var markerHeight = com.blankj.utilcode.util.SizeUtils.dp2px(66f).toFloat()

    /**
     * Rebuilds the vertical value range on every draw from both values of each entry. Then it
     * widens the range by 8% of its span on each side so the line never touches the top or bottom
     * grid line.
     */
    private fun calculate() {
        chartMaxValue = -Double.MAX_VALUE
        chartMinValue = Double.MAX_VALUE
        entries.forEach { entry ->
            if (entry.value > chartMaxValue) chartMaxValue = entry.value
            if (entry.value < chartMinValue) chartMinValue = entry.value
            // A missing second value does not take part in the range.
            entry.valueSecond?.run {
                if (this > chartMaxValue) chartMaxValue = this
                if (this < chartMinValue) chartMinValue = this
            }
        }

        // For values from 10 to 20 the span is 10, so diff is 0.8 and the range becomes 9.2 to
        // 20.8.
        val diff = (chartMaxValue - chartMinValue) * .08
        chartMaxValue += diff
        chartMinValue -= diff

        if (isLongPressed) {
            // The entries split the width into equal slots, one fewer than the entries. With a
            // width of 1000 and 5 entries each slot is 250, so pressX = 300 selects entry 1. A
            // press exactly on a boundary goes to the left slot because of the break.
            val xAxisInterval = width.toFloat() / (entries.size - 1)
            for (i in entries.indices) {
                if (i * xAxisInterval <= pressX && pressX <= (i + 1) * xAxisInterval) {
                    pressEntry = entries[i]
                    break
                }
            }
            // Called on every frame while pressed, so the listener sees each change of the
            // selected entry.
            listener?.onChartLongPressed(pressEntry)
        }
    }

    /**
     * 画背景网格线
     */
    private fun drawBackground(canvas: Canvas) {
        // 四等分，画五条线
        val lineNumCount = 4
        // Grid lines run from the bottom of the legend header down to the top of the date row.
        var startPosition = markerHeight
        // The height of each of the four bands that the grid lines enclose.
        val interval = (height - markerHeight - bottomHeight) / lineNumCount
        repeat(lineNumCount + 1) {
            // Lines extend chartMargin past the view width so they reach the right edge.
            canvas.drawLine(
                0f,
                startPosition,
                (width + chartMargin),
                startPosition,
                DrawToolHelper.gridLinePaint
            )
            startPosition += interval
        }
    }

    /**
     * 画x轴标签
     */
    private fun drawDate(canvas: Canvas) {
        // The pattern uses only digits, so Locale.ENGLISH gives the same output on any device
        // locale.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val firstDate: String
        val lastDate: String
        if (entries.size == 0) {
            firstDate = "暂无数据"
            lastDate = "暂无数据"
        } else {
            firstDate = formatter.format(entries.first().timestamp)
            lastDate = formatter.format(entries.last().timestamp)
        }
        // Only the first label is measured. Both labels come from the same pattern, and the right
        // label is placed by this width, 8px from the right edge.
        val measureText = DrawToolHelper.labelPaint.measureText(firstDate)
        // 左标签文字的显示位置
        canvas.drawText(firstDate, 8f, (height - 24f), DrawToolHelper.labelPaint)
        canvas.drawText(lastDate, width - measureText - 8, (height - 24f), DrawToolHelper.labelPaint)
    }

    /**
     * 画折线
     */
    private fun drawLine(canvas: Canvas) {
        // 折线图
        val path = Path()
        // path2 traces the second values; shaderPath2 is the closed outline of the fill under the
        // main line.
        val path2 = Path()
        val shaderPath2 = Path()
        // The first point is at x = 0 and the last at x = width, because entries.size - 1 gaps
        // span the full width.
        val xAxisInterval = width.toFloat() / (entries.size - 1)
        // 获取图高
        val chartHeight = height - markerHeight - bottomHeight

        var x = 0f
        var lastX = 0f
        for (i in entries.indices) {
            val y = CalculateHelper.calculateYAxisFromPrice(entries[i].value, chartMaxValue, chartMinValue, chartHeight)
                    .toFloat() + markerHeight

            // An entry with no second value is plotted at 0.0 on the second line.
            val y2 = CalculateHelper.calculateYAxisFromPrice(
                    entries[i].valueSecond ?: 0.0,
                    chartMaxValue,
                    chartMinValue,
                    chartHeight
            )
                .toFloat() + markerHeight

            if (i == 0) {
                path.moveTo(x, y)
                path2.moveTo(x, y2)
                // The fill outline starts at the bottom of the chart area and rises to the first
                // point, so it can later be closed back along the baseline.
                shaderPath2.moveTo(x, height - bottomHeight)
                shaderPath2.lineTo(x, y)
            } else {
                path.lineTo(x, y)
                path2.lineTo(x, y2)
                shaderPath2.lineTo(x, y)
                // Keeps the x of the last point, where the fill outline turns down to close.
                lastX = x
            }

            x += xAxisInterval
        }

        // Shared paint: its shader is replaced on every draw, not kept.
        val shaderPaint = DrawToolHelper.squarePaint
        if (isDrawShader) {
            val shader: Shader

            // In this mode the fill closes at the pixel height of value 0, not at the chart
            // bottom, so the shaded area lies between the line and zero.
            if (isDrawShaderRealValue) {
                val y = CalculateHelper.calculateYAxisFromPrice(
                        0.0,
                        chartMaxValue,
                        chartMinValue,
                        chartHeight
                )
                        .toFloat() + markerHeight
                shaderPath2.apply {
                    lineTo(lastX, y)
                    lineTo(0f, y)
                }

                // Here the alpha rises from 0.02 at the header to 0.12 at the bottom, the reverse
                // of the default fill.
                shader = LinearGradient(
                        0f,
                        DrawToolHelper.headerHeight.toFloat(),
                        0f,
                        height - bottomHeight,
                        ColorUtils.setAlphaComponent(DrawToolHelper.timeSharing, .02f),
                        ColorUtils.setAlphaComponent(DrawToolHelper.timeSharing, .12f),
                        Shader.TileMode.CLAMP
                )
            } else {
                // The default fill closes along the bottom of the chart area.
                shaderPath2.apply {
                    lineTo(lastX, height - bottomHeight)
                    lineTo(0f, height - bottomHeight)
                }
                // 画渐变背景
                shader = LinearGradient(
                        0f, DrawToolHelper.headerHeight.toFloat(), 0f, height - bottomHeight,
                        ColorUtils.setAlphaComponent(DrawToolHelper.timeSharing, .12f),
                        ColorUtils.setAlphaComponent(DrawToolHelper.timeSharing, .02f),
                        Shader.TileMode.CLAMP
                )
            }
            shaderPaint.shader = shader
            canvas.drawPath(shaderPath2, shaderPaint)
        }

        // 折线
        val maPaint = DrawToolHelper.maPaint
        // The second line is drawn before the main line, so the main line stays on top where they
        // cross.
        if (isDrawSecondLine) {
            maPaint.color = DrawToolHelper.multiOrangeColor
            canvas.drawPath(path2, maPaint)
        }
        // maPaint is shared, so its color is set again after the orange second line.
        maPaint.color = DrawToolHelper.timeSharing
        canvas.drawPath(path, maPaint)
    }

    /**
     * 画折线上面的文字标签
     */
    private fun drawMarkers(canvas: Canvas) {
        // A new stroke paint for the dashed marker lines, so the shared paints keep their
        // settings.
        val gPaint = Paint()
        gPaint.style = Paint.Style.STROKE
        gPaint.strokeWidth = com.blankj.utilcode.util.SizeUtils.dp2px(1f).toFloat()

        // Dashes of 16px alternate with gaps of 16px.
        gPaint.pathEffect = DashPathEffect(floatArrayOf(16f, 16f, 16f, 16f), 0f)
        // 获取图表高度
        val chartHeight = height - markerHeight - bottomHeight

        markers.forEach {
            gPaint.color = it.color
            val y = CalculateHelper.calculateYAxisFromPrice(it.value, chartMaxValue, chartMinValue, chartHeight)
                    .toFloat() + markerHeight
            canvas.drawLine(0f, y, (width + chartMargin), y, gPaint)
        }

        // 如果是长按，使用长按的值，否则取最后一个值，用来显示
        val entry = if (isLongPressed) pressEntry else null
        // The caller runs this only when entries is not empty, so last() has an element. During a
        // long press, the pressed entry is shown when one was found.
        val entity = entry ?: entries.last()

        // Legend items are laid out left to right in the header: each adds its own width plus a
        // 12dp gap to offsetX.
        var offsetX = 0f
        val paint = DrawToolHelper.labelPaint

        // 图例长度指示
        val markerWidth = com.blankj.utilcode.util.SizeUtils.dp2px(6f)
        // The colored bars sit 6dp above the middle of the header, where the text baseline is.
        val baseLineY = (markerHeight / 2) - com.blankj.utilcode.util.SizeUtils.dp2px(6f).toFloat()
        val barPaint = DrawToolHelper.barPaint
        if (isIncludeCurrentMarker) {
            // 当前
            val box1 = RectF(offsetX, baseLineY, offsetX + markerWidth, baseLineY + 4f)
            barPaint.color = DrawToolHelper.blueBarColor
            canvas.drawRoundRect(box1, 4f, 4f, barPaint)
            offsetX += markerWidth + com.blankj.utilcode.util.SizeUtils.dp2px(4f).toFloat()
            paint.color = DrawToolHelper.pressLineColor
            canvas.drawText(
                    "当前 ${XbFormatUtil.formatStockNum(entity.value)}",
                    offsetX,
                    markerHeight / 2f,
                    paint
            )
            offsetX += paint.measureText("当前 ${XbFormatUtil.formatStockNum(entity.value)}") + com.blankj.utilcode.util.SizeUtils.dp2px(12f)
        }

        markers.forEach {
            barPaint.color = it.color
            if (isIncludeHorizontalMarker) {
                canvas.drawRoundRect(
                        RectF(offsetX, baseLineY, offsetX + (markerWidth / 2), baseLineY + 4f),
                        2f,
                        2f,
                        barPaint
                )
                // Horizontal-marker swatches are half the width of the current-value bar.
                offsetX += ((markerWidth / 2) + com.blankj.utilcode.util.SizeUtils.dp2px(2f)).toFloat()
            }
            paint.color = it.color
            canvas.drawText(
                    "${it.label} ${XbFormatUtil.formatStockNum(it.value)}",
                    offsetX,
                    markerHeight / 2f,
                    paint
            )
            offsetX += paint.measureText("${it.label} ${XbFormatUtil.formatStockNum(it.value)}") + com.blankj.utilcode.util.SizeUtils.dp2px(12f)
        }

        // labelPaint is shared with drawYAxisLabel, which runs next, so its color is reset after
        // being recolored per marker.
        paint.color = DrawToolHelper.labelColor
    }

    /**
     * 长按事件
     */
    private fun drawPress(canvas: Canvas) {
        // 底部指示线的画笔
        val pressLinePaint = DrawToolHelper.pressLinePaint

        // 当没有数据的时候，不应当显示长按线条
        if (pressEntry != null) {
            // 分时线长按垂直线
            // 限制X坐标在图表宽度内
            var pressAxisX = if (pressX < 1) 1f else pressX
            // The vertical line is kept at least 1px inside each edge of the view.
            if (pressAxisX > width - 1) pressAxisX = width - 1f
            // 画底部指示线
            canvas.drawLine(pressAxisX, markerHeight, pressAxisX, height - bottomHeight, pressLinePaint)
            // 底部的下划线标签
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            // 底部按压的文字标签信息
            val dateString = formatter.format(pressEntry!!.timestamp)
            // 画底部按压的文字信息
            drawXAxisPressValue(pressAxisX, dateString, canvas)

            // 获取图表高度
            val pressChartHeight = height - markerHeight - bottomHeight
            // The press height is clamped to the chart area between the header and the date row.
            var pressAxisY = if (pressY < markerHeight) markerHeight else pressY
            if (pressAxisY > height - bottomHeight) pressAxisY = height - bottomHeight
            // Turns the clamped pixel height back into a value with the same linear mapping used
            // for drawing. For a range of 9.2 to 20.8, a chart height of 400 and a press 100px
            // below the header, the value is 20.8 - 11.6 × 0.25 = 17.9.
            val axisPressValue = chartMaxValue - (chartMaxValue - chartMinValue) * (pressAxisY - markerHeight) / pressChartHeight
            canvas.drawLine(0f, pressAxisY, width.toFloat(), pressAxisY, pressLinePaint)
            // Percent charts use the caller's digit count from initData; other charts use two
            // digits.
            val tempString = if (isPercent) {
                NumberUtils.format(axisPressValue, pressFractionDigits)
            } else {
                CalculateHelper.formatDisplayValue(axisPressValue, 2)
            }
            drawYAxisPressValue(pressAxisX, pressAxisY, tempString, canvas)
        }
    }

    /**
     * 画y轴标签,左侧显示的刻度值
     */
    private fun drawYAxisLabel(canvas: Canvas) {
        // 存放数据顺序是从上到下
        val lineNumCount = 4
        val paint = DrawToolHelper.labelPaint
        // Labels go from the top grid line down, each drawn 4dp above its line.
        var startPositionY: Float = markerHeight
        var startValueY: Double = chartMaxValue
        val interval: Float = (height - markerHeight - bottomHeight) / lineNumCount
        // Each band's step in value. For a range of 9.2 to 20.8 the labels read 20.8, 17.9, 15.0,
        // 12.1 and 9.2.
        val intervalValue: Double = (chartMaxValue - chartMinValue) / lineNumCount
        repeat(lineNumCount + 1) {
            val tempString = "${
                if (isPercent) NumberUtils.format(startValueY, 2)
                else XbFormatUtil.formatStockNum(startValueY)
            }"

            canvas.drawText(tempString, 0f, startPositionY - com.blankj.utilcode.util.SizeUtils.dp2px(4f), paint)
            startPositionY += interval
            startValueY -= intervalValue
        }
    }

    override fun doInvalidate() {
        invalidate()
    }

    /**
     * Ends a press: clears the selected entry, tells the listener and redraws without the
     * crosshair.
     */
    override fun doRelease() {
        pressEntry = null
        listener?.onChartPressReleased()
        invalidate()
    }

    /**
     * Replaces all entries and markers instead of appending, and stores the display flags that
     * onDraw and the draw steps read.
     */
    fun initData(
            marker: List<MarkerEntry>,
            entry: List<StatisticsEntry>,
            isDraw: Boolean = true,
            isIncludeCurrentMarker: Boolean = true,
            isIncludeHorizontalMarker: Boolean = true,
            isPercent: Boolean = false,
            isDrawShader: Boolean = true,
            isDrawShaderRealValue: Boolean = false,
            isDrawSecondLine: Boolean = false,
            pressFractionDigits: Int = DEFAULT_PRESS_FRACTION_DIGITS
    ) {
        this.markers.clear()
        this.markers.addAll(marker)
        this.entries.clear()
        this.entries.addAll(entry)
        this.isDrawMarker = isDraw
        this.isDrawShader = isDrawShader
        this.isDrawShaderRealValue = isDrawShaderRealValue
        this.isDrawSecondLine = isDrawSecondLine
        this.pressFractionDigits = pressFractionDigits
        this.isIncludeCurrentMarker = isIncludeCurrentMarker
        this.isIncludeHorizontalMarker = isIncludeHorizontalMarker
        this.isPercent = isPercent
        // The legend header is 66dp tall when the legend is drawn; otherwise it shrinks to 16dp
        // and the chart area grows.
        if (isDraw) {
            this.markerHeight = com.blankj.utilcode.util.SizeUtils.dp2px(66f).toFloat()
        } else {
            this.markerHeight = com.blankj.utilcode.util.SizeUtils.dp2px(16f).toFloat()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The range is rebuilt before any drawing, because every step maps values to pixels
        // through it.
        calculate()

        when {
            // With no entries nothing is drawn, so the later steps never divide by a zero chart
            // width or call last() on an empty list.
            entries.size == 0 -> drawEmpty()
            else -> {
                // 画背景
                drawBackground(canvas)
                // 画折线
                drawLine(canvas)
                // 画底部的说明文字
                drawDate(canvas)
                // 画图例
                if (isDrawMarker) drawMarkers(canvas)
                // 画刻度Y轴值
                drawYAxisLabel(canvas)
                // 画长按线
                if (isLongPressed) drawPress(canvas)
            }
        }
    }

    private fun drawEmpty() {
    }

    fun setOnChartListener(listener: OnHsChartListener) {
        this.listener = listener
    }

}
