/*
 * Plots three percent-change series (big, middle and small) over time slots, with a value grid,
 * time labels, a legend and a long-press crosshair. initData stores the entries, the time ranges
 * and the slot count and then calls invalidate(). Each onDraw calls calculate() to set the padded
 * value range and, during a long press, to pick the entry under pressX. The draw methods then
 * share maxValue, minValue, lineBeginXAxis and pressEntry. ChartTouchHelper sends gestures to this
 * view, and the doInvalidate and doRelease overrides redraw it.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.valvolin.chart.helper.CalculateHelper.calculateYAxisFromPrice
import com.valvolin.chart.helper.CalculateHelper.formatDisplayValue
import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper.barPaint
import com.valvolin.chart.helper.DrawToolHelper.green
import com.valvolin.chart.helper.DrawToolHelper.gridLinePaint
import com.valvolin.chart.helper.DrawToolHelper.labelColor
import com.valvolin.chart.helper.DrawToolHelper.labelPaint
import com.valvolin.chart.helper.DrawToolHelper.maPaint
import com.valvolin.chart.helper.DrawToolHelper.multiBlueColor
import com.valvolin.chart.helper.DrawToolHelper.multiOrangeColor
import com.valvolin.chart.helper.DrawToolHelper.multiPurpleColor
import com.valvolin.chart.helper.DrawToolHelper.pressLineColor
import com.valvolin.chart.helper.DrawToolHelper.pressLinePaint
import com.valvolin.chart.helper.DrawToolHelper.red
import com.valvolin.chart.model.MarkerEntry
import com.valvolin.chart.model.MultiTimeSharingEntry
import com.valvolin.chart.model.Range
import com.valvolin.common.utils.DensityUtil
import java.text.SimpleDateFormat
import java.util.Locale

class MultiTimeSharingChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BasePressView(context, attrs, defStyleAttr) {
    /**
     * The number of x slots across the full width. It can be larger than entries.size, in which
     * case the lines stop partway across.
     */
    private var totalCount = 0
    private var pressEntry: MultiTimeSharingEntry? = null

    /**
     * The legend strip sits at the top and the time labels at the bottom; the plot fills the space
     * between them.
     */
    private val markerHeight = DensityUtil.dp2px(42f).toFloat()

    private val bottomHeight = DensityUtil.dp2px(24f).toFloat()

    /**
     * Only used to run the grid lines past the right edge.
     */
    private val chartMargin = DensityUtil.dp2px(20f).toFloat()

    private var entries: ArrayList<MultiTimeSharingEntry> = arrayListOf()

    // 横轴分割的不同时间段
    private var range: ArrayList<Range> = arrayListOf()

    private val helper = ChartTouchHelper(this)

    private var maxValue = -Double.MAX_VALUE

    private var minValue = Double.MAX_VALUE

    /**
     * After drawLine, this holds entries.size * unitX, one step past the last point. drawPress
     * uses it as the right limit for the crosshair.
     */
    private var lineBeginXAxis = 0f
    private var markers: ArrayList<MarkerEntry> = arrayListOf()

    init {
        helper.setChartGestureListener(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Runs on every draw because pressX changes while the user is pressing.
        calculate()

        if (entries.isEmpty()) {
            drawEmpty(canvas)
        } else {
            drawBackground(canvas)
            drawLine(canvas)
            drawBottomDate(canvas)
            drawMarker(canvas)
            if (isLongPressed) {
                drawPress(canvas)
            }
        }
    }

    private fun calculate() {
        maxValue = -Double.MAX_VALUE
        minValue = Double.MAX_VALUE
        for (entry in entries) {
            if (entry.bigChgPercent > maxValue) {
                maxValue = entry.bigChgPercent
            }
            if (entry.bigChgPercent < minValue) {
                minValue = entry.bigChgPercent
            }

            if (entry.smallChgPercent > maxValue) {
                maxValue = entry.smallChgPercent
            }
            if (entry.smallChgPercent < minValue) {
                minValue = entry.smallChgPercent
            }

            if (entry.middleChgPercent > maxValue) {
                maxValue = entry.middleChgPercent
            }
            if (entry.middleChgPercent < minValue) {
                minValue = entry.middleChgPercent
            }

        }
        // Pads the range by 8% on each side. With max 3 and min -1, diff is 0.32, so the range
        // becomes 3.32 to -1.32.
        val diff = (maxValue - minValue) * 0.08
        maxValue += diff
        minValue -= diff

        // Slot i covers x from i*unitX to (i+1)*unitX. The return leaves calculate() at the first
        // match. With width 1000 and totalCount 241, unitX ≈ 4.17, so pressX 10 picks index 2. If
        // no slot matches, the previous pressEntry is kept.
        if (isLongPressed) {
            val unitX = width * 1f / (totalCount-1)
            entries.forEachIndexed { index, multiTimeSharingEntry ->
                if (index * unitX <= pressX && pressX <= (index + 1) * unitX) {
                    pressEntry = multiTimeSharingEntry
                    return
                }
            }
        }
    }

    private fun drawBackground(canvas: Canvas) {
        val row = 4
        // Five lines mark four equal rows. Each label is drawn 4dp above its line and steps down
        // from maxValue to minValue.
        val unitHeight = (height - markerHeight - bottomHeight) / row
        var top = markerHeight
        var value = maxValue
        val unitChartValue = (maxValue - minValue) / row
        for (i in 0..row) {
            canvas.drawLine(0f, top, width.toFloat() + chartMargin, top, gridLinePaint)
            canvas.drawText(formatDisplayValue(value, 2), 0f, top - DensityUtil.dp2px(4f), labelPaint)
            top += unitHeight
            value -= unitChartValue
        }


    }

    private fun drawBottomDate(canvas: Canvas) {

        var startTime = "暂无数据"
        var middleTime = "暂无数据"
        var endTime = "暂无数据"

        // Labels are shown only when at least two ranges exist. They show the start of the first
        // range, the join as "end/start", and the end of the second range.
        if (range.size > 1) {
            startTime = range[0].start
            middleTime = "${range[0].end}/${range[1].start}"
            endTime = range[1].end
        }

        val endTimeWidth = labelPaint.measureText(endTime)
        val middleTimeWidth = labelPaint.measureText(middleTime)
        canvas.drawText(startTime, 8f, (height - 24).toFloat(), labelPaint)
        canvas.drawText(middleTime, width / 2 - middleTimeWidth / 2, (height - 24).toFloat(), labelPaint)
        canvas.drawText(endTime, width - endTimeWidth - 8, (height - 24).toFloat(), labelPaint)
    }

    private fun drawLine(canvas: Canvas) {
        val leftPath = Path()
        val rightPath = Path()
        val topPath = Path()
        val bottomPath = Path()


        lineBeginXAxis = 0f

        val unitX = width * 1f / (totalCount-1)
        val chartHeight = height - markerHeight - bottomHeight

        // Each series value is mapped onto the plot height and then moved down by markerHeight.
        // The points are unitX apart, starting at x 0.
        entries.forEachIndexed { index, multiTimeSharingEntry ->
            val leftValue = calculateYAxisFromPrice(multiTimeSharingEntry.smallChgPercent, maxValue, minValue, chartHeight).toFloat() + markerHeight
            val rightValue = calculateYAxisFromPrice(multiTimeSharingEntry.middleChgPercent, maxValue, minValue, chartHeight).toFloat() + markerHeight
            val topValue = calculateYAxisFromPrice(multiTimeSharingEntry.bigChgPercent, maxValue, minValue, chartHeight).toFloat() + markerHeight

            if (index == 0) {
                leftPath.moveTo(lineBeginXAxis, leftValue)
                rightPath.moveTo(lineBeginXAxis, rightValue)
                topPath.moveTo(lineBeginXAxis, topValue)
                bottomPath.moveTo(lineBeginXAxis, height - bottomHeight)
                bottomPath.lineTo(lineBeginXAxis, topValue)
            } else {
                leftPath.lineTo(lineBeginXAxis, leftValue)
                rightPath.lineTo(lineBeginXAxis, rightValue)
                topPath.lineTo(lineBeginXAxis, topValue)
                bottomPath.lineTo(lineBeginXAxis, topValue)
            }


            lineBeginXAxis += unitX
        }
        bottomPath.lineTo(lineBeginXAxis-unitX,  height - bottomHeight)
        bottomPath.lineTo(0f, height - bottomHeight)
        // The series are drawn big, then middle, then small, so the small series is on top where
        // lines cross.
        val paint = maPaint
        paint.color = multiOrangeColor
        canvas.drawPath(topPath, paint)
        paint.color = multiBlueColor
        canvas.drawPath(rightPath, paint)
        paint.color = multiPurpleColor
        canvas.drawPath(leftPath, paint)

    }

    private fun drawMarker(canvas: Canvas) {
        // The legend shows the pressed entry during a long press and the last entry otherwise.
        val data = if (isLongPressed && pressEntry != null) {
            pressEntry!!
        } else {
            entries.last()
        }

        markers.clear()
        markers.add(MarkerEntry("大市值", multiOrangeColor, data.bigChgPercent))
        markers.add(MarkerEntry("中市值", multiBlueColor, data.middleChgPercent))
        markers.add(MarkerEntry("小市值", multiPurpleColor, data.smallChgPercent))

        var x = 0f
        val cdWidth = DensityUtil.dp2px(10f)
        val y = markerHeight / 2 - DensityUtil.dp2px(6f)
        val ly = markerHeight / 2

        val paint = barPaint
        for (marker in markers) {
            paint.color = marker.color
            // The color swatch is 10dp wide and 8px tall, vertically centered near the text line.
            val rectF = RectF(x, y, x + cdWidth, y + 8f)
            canvas.drawRoundRect(rectF, 4f, 4f, paint)
            x = x + cdWidth + DensityUtil.dp2px(4f)
            labelPaint.color = pressLineColor
            canvas.drawText(marker.label, x, ly, labelPaint)
            x += labelPaint.measureText(marker.label) + DensityUtil.dp2px(4f)
            // Positive values are red and zero or negative values are green. Bold is turned on
            // only for the value and then reset.
            labelPaint.color = if (marker.value > 0) red else green
            labelPaint.flags = Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG
            canvas.drawText(formatDisplayValue(marker.value, 2) + "%", x, ly, labelPaint)
            labelPaint.flags = Paint.ANTI_ALIAS_FLAG
            x += labelPaint.measureText(formatDisplayValue(marker.value, 2) + "%") + DensityUtil.dp2px(20f)
        }

        // Puts back the shared labelPaint color, which was changed for each legend label.
        labelPaint.color = labelColor
    }

    override fun doInvalidate() {
        invalidate()
    }

    override fun doRelease() {
        // Clearing the selection makes the legend go back to the last entry.
        pressEntry = null
        invalidate()
    }

    private fun drawPress(canvas: Canvas) {
        if (pressEntry == null) return
        val paint = pressLinePaint
        var y = pressY
        // The horizontal line is kept inside the plot area, and the vertical line is kept between
        // 0 and the end of the drawn lines.
        if (y < markerHeight) {
            y = markerHeight.toFloat()
        }
        if (y > height - bottomHeight) {
            y = height - bottomHeight
        }

        canvas.drawLine(0f, y, width.toFloat(), y, paint)

        var x = pressX
        if(x < 0) {
            x = 0f
        }
        if(x > lineBeginXAxis) {
            x = lineBeginXAxis
        }
        canvas.drawLine(x, markerHeight, x, height - bottomHeight, paint)


        if (pressEntry != null) {
            val value = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(pressEntry!!.timestamp)
            drawXAxisPressValue(x, value, canvas)

            val maxHeight = height.toFloat() - markerHeight - bottomHeight
            // Reverses the linear y mapping. With max 3.32, min -1.32 and y halfway down the plot,
            // the value is 3.32 - 4.64 * 0.5 = 1.0.
            var yValue = (maxValue - (maxValue - minValue) * (y - markerHeight) / maxHeight)
            drawYAxisPressValue(x, y, formatDisplayValue(yValue, 2), canvas)
        }

    }

    // ----------------------------------- public method -----------------------------------
    /**
     * [entries] 数据
     * [range] 对应的时间段索引的划分
     * [totalCount] 横轴的总点数
     */
    fun initData(entries: List<MultiTimeSharingEntry>, range: List<Range>, totalCount: Int,) {
        // The chart keeps its own lists, so the caller can change its lists later without changing
        // what is drawn.
        this.entries.clear()
        this.entries.addAll(entries)
        this.range.clear()
        this.range.addAll(range)
        this.totalCount = totalCount
        invalidate()
    }

    private fun drawEmpty(canvas: Canvas) {
    }
}
