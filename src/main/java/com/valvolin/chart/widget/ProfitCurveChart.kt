/*
 * Draws two percentage-change curves on a gridded plot, with a header above that shows the values
 * for one day and a start and end date strip below. initData stores the data and requests a
 * redraw. Each onDraw calls calculate first, which sets the padded value range and, during a long
 * press, picks the entry under the finger. It then draws the background, the lines, the dates, the
 * header and the press crosshair, in that order. The long-press state (isLongPressed, pressX,
 * pressY) is inherited, and the view registers itself as the gesture listener of ChartTouchHelper.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet

import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.MarkerEntry
import com.valvolin.chart.model.ProfitCurveEntry
import com.valvolin.common.utils.XbFormatUtil

import com.valvolin.common.utils.DensityUtil

class ProfitCurveChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePressView(context, attrs, defStyleAttr) {
    /**
     * The plot area spans vertically from markerHeight down to height minus bottomHeight; the
     * header and the dates sit outside it.
     */
    private val markerHeight = DensityUtil.dp2px(52f).toFloat()
    private val bottomHeight = DensityUtil.dp2px(24f).toFloat()
    private val chartMargin = DensityUtil.dp2px(20f).toFloat()

    /**
     * totalCount, not entries.size, sets the x spacing, so with fewer entries than totalCount the
     * curves stop short of the right edge.
     */
    private var entries = ArrayList<ProfitCurveEntry>()
    private var markers = ArrayList<MarkerEntry>()
    private var totalCount = 0

    private var personName: String? = null
    private var stockName: String? = null
    private var startDate: Long? = null
    private var endDate: Long? = null

    /**
     * These sentinels are reset at the start of each calculate, so any finite value replaces them;
     * the drawing code reads them only when entries is non-empty.
     */
    private var maxValue = -Double.MAX_VALUE
    private var minValue = Double.MAX_VALUE

    /**
     * calculate overwrites this only when a slot matches, and doRelease clears it.
     */
    private var pressEntry: ProfitCurveEntry? = null

    private val helper = ChartTouchHelper(this)

    init {
        helper.setChartGestureListener(this)
    }

    private fun calculate() {
        maxValue = -Double.MAX_VALUE
        minValue = Double.MAX_VALUE

        entries.forEach {
            if (it.bigChgPercent > maxValue) maxValue = it.bigChgPercent
            if (it.bigChgPercent < minValue) minValue = it.bigChgPercent

            if (it.smallChgPercent > maxValue) maxValue = it.smallChgPercent
            if (it.smallChgPercent < minValue) minValue = it.smallChgPercent
        }

        // Padding the range by 8% on each side keeps the curves off the top and bottom grid lines;
        // for values from -2 to 6 the span is 8, the offset 0.64, and the axis runs from -2.64 to
        // 6.64.
        val offset = (maxValue - minValue) * 0.08
        maxValue += offset
        minValue -= offset

        if (isLongPressed) {
            // coerceAtLeast(1) keeps a totalCount of 0 or 1 from dividing by zero or a negative
            // number. With width 1000 and totalCount 11, xWidth is 100, so pressX 250 selects
            // index 2; a boundary value such as 200 matches index 1 first, and return stops at
            // that first match.
            val xWidth = width * 1.0f / (totalCount - 1).coerceAtLeast(1)
            entries.forEachIndexed { i, item ->
                if (i * xWidth <= pressX && pressX <= (i + 1) * xWidth) {
                    pressEntry = item
                    return
                }
            }
        }
    }

    /**
     * calculate must run before any drawing because every draw step reads maxValue, minValue or
     * pressEntry.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        calculate()

        if (entries.isEmpty()) {
            drawEmpty(canvas)
        } else {
            drawBackground(canvas)
            drawLine(canvas)
            drawBottomDate(canvas)
            drawMarker(canvas)
            if (isLongPressed) drawPress(canvas)
        }
    }

    //空图
    private fun drawEmpty(canvas: Canvas) {

    }

    //表格背景
    private fun drawBackground(canvas: Canvas) {
        // Draws five grid lines at quarter steps of the plot height, labelled from maxValue down
        // to minValue; for the range 6.64 to -2.64 the labels are 6.64, 4.32, 2.0, -0.32 and
        // -2.64.
        var startY = markerHeight.toFloat()
        var labelMaxValue = maxValue
        val normalStatusY = (height - markerHeight - bottomHeight) / 4
        val labelGapValue = (maxValue - minValue) / 4
        for (item in 0..4) {
            canvas.drawLine(0f, startY, width + chartMargin.toFloat(), startY, DrawToolHelper.gridLinePaint)
            canvas.drawText(
                XbFormatUtil.scaleStockPercentNum(labelMaxValue, isShowAdd = true),
                0f,
                startY - DensityUtil.dp2px(4f),
                DrawToolHelper.labelPaint
            )
            startY += normalStatusY
            labelMaxValue -= labelGapValue
        }
    }

    //底部时间
    private fun drawBottomDate(canvas: Canvas) {
        // If either date is null, both labels show the same placeholder text.
        val startTime =
            if (startDate == null || endDate == null) {
                "暂无数据"
            } else XbFormatUtil.formatDateTime(startDate ?: 0L, "yyyy-MM-dd")

        val endTime =
            if (startDate == null || endDate == null) {
                "暂无数据"
            } else XbFormatUtil.formatDateTime(endDate ?: 0L, "yyyy-MM-dd")


        // The end label is right-aligned by its measured width, inset 8px, with its baseline 24px
        // above the bottom.
        val endTimeWidth = DrawToolHelper.labelPaint.measureText(endTime)
        canvas.drawText(startTime, 8f, height - 24f, DrawToolHelper.labelPaint)
        canvas.drawText(endTime, width - endTimeWidth - 8, height - 24f, DrawToolHelper.labelPaint)
    }

    //曲线
    private fun drawLine(canvas: Canvas) {
        val smallPath = Path()
        val bigPath = Path()
        val linearPath = Path()
        // This uses the same spacing as calculate, so point i sits at the left edge of press slot
        // i, and a press selects the point at or just left of the finger.
        val xWidth = width * 1.0f / (totalCount - 1)
        val yHeight = height - markerHeight - bottomHeight
        var lastX = 0f
        entries.forEachIndexed { i, it ->
            val smallY =
                CalculateHelper.calculateYAxisFromPrice(it.smallChgPercent, maxValue, minValue, yHeight).toFloat() + markerHeight
            val bigY =
                CalculateHelper.calculateYAxisFromPrice(it.bigChgPercent, maxValue, minValue, yHeight).toFloat() + markerHeight

            // linearPath starts on the plot's bottom edge and rises to the first value of the big
            // curve, tracing the area under that curve.
            if (i == 0) {
                smallPath.moveTo(0f, smallY.toFloat())
                bigPath.moveTo(0f, bigY.toFloat())
                linearPath.moveTo(0f, height.toFloat() - bottomHeight)
                linearPath.lineTo(0f, bigY.toFloat())
            } else {
                // lastX is advanced only after each point, so here it equals i * xWidth.
                smallPath.lineTo(lastX, smallY.toFloat())
                bigPath.lineTo(lastX, bigY.toFloat())
                linearPath.lineTo(lastX, bigY.toFloat())
            }
            lastX += xWidth
        }

        // lastX has already moved one step past the last point, so subtracting xWidth drops back
        // to that point's x before the path returns along the bottom edge.
        linearPath.lineTo(lastX - xWidth, height.toFloat() - bottomHeight)
        linearPath.lineTo(0f, height.toFloat() - bottomHeight)
        // maPaint is shared, so its color is set before each path: orange for the big series and
        // blue for the small one.
        val maPaint = DrawToolHelper.maPaint
        maPaint.color = DrawToolHelper.multiOrangeColor
        canvas.drawPath(bigPath, maPaint)
        maPaint.color = DrawToolHelper.multiBlueColor
        canvas.drawPath(smallPath, maPaint)
    }

    //数据点
    private fun drawMarker(canvas: Canvas) {
        // The header shows the pressed entry during a long press and otherwise the last entry.
        val entry =
            if (isLongPressed && pressEntry != null) pressEntry!!
            else entries.last()

        // The markers are rebuilt on every draw so that they follow the current entry; null names
        // become empty labels.
        markers.clear()
        markers.add(MarkerEntry(personName?:"", DrawToolHelper.multiOrangeColor, entry.bigChgPercent))
        markers.add(MarkerEntry(stockName?:"", DrawToolHelper.multiBlueColor, entry.smallChgPercent))

        val circleMargin = DensityUtil.dp2px(10f)
        val circleY = markerHeight / 2
        val circleCenterY = circleY - DensityUtil.dp2px(4f)
        val labelPaint = DrawToolHelper.labelPaint
        labelPaint.color = DrawToolHelper.pressLineColor
        val barPaint = DrawToolHelper.barPaint

        // Laid out left to right: the date, then for each marker a dot of 4dp radius, its label
        // and its bold value, with lastX summing the text widths and fixed gaps.
        var lastX =
            0f + labelPaint.measureText(XbFormatUtil.formatDateTime(entry.timestamp, "yyyy-MM-dd")) + DensityUtil.dp2px(
                14f
            )
        canvas.drawText(XbFormatUtil.formatDateTime(entry.timestamp, "yyyy-MM-dd"), 0f, circleY.toFloat(), labelPaint)
        markers.forEach {
            barPaint.color = it.color

            canvas.drawCircle(lastX + DensityUtil.dp2px(4f), circleCenterY.toFloat(), DensityUtil.dp2px(4f).toFloat(), barPaint)
            lastX += circleMargin + DensityUtil.dp2px(4f)

            labelPaint.color = DrawToolHelper.pressLineColor
            canvas.drawText(it.label, lastX, circleY.toFloat(), labelPaint)
            lastX += labelPaint.measureText(it.label) + DensityUtil.dp2px(4f)

            // A zero value is treated like a negative one and gets green.
            labelPaint.color = if (it.value > 0) DrawToolHelper.red else DrawToolHelper.green
            labelPaint.flags = Paint.FAKE_BOLD_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            canvas.drawText(
                XbFormatUtil.scaleStockPercentNum(it.value, isShowAdd = true),
                lastX,
                circleY.toFloat(),
                labelPaint
            )
            // Fake bold is applied only to the value text, then the flags are reset because the
            // paint is shared.
            labelPaint.flags = Paint.ANTI_ALIAS_FLAG
            lastX += labelPaint.measureText(XbFormatUtil.scaleStockPercentNum(it.value, isShowAdd = true)) + DensityUtil.dp2px(
                20f
            )
        }
        // The shared labelPaint is returned to its default color for the other draw calls.
        labelPaint.color = DrawToolHelper.labelColor
    }

    //点击浮层
    private fun drawPress(canvas: Canvas) {
        if (pressEntry == null) return
        val pressLinePaint = DrawToolHelper.pressLinePaint
        val startX = 0f
        var pressYValue = pressY
        // The crosshair is clamped to the plot area horizontally and vertically.
        if (pressYValue < markerHeight) pressYValue = markerHeight.toFloat()
        if (pressYValue > height - bottomHeight) pressYValue = (height - bottomHeight).toFloat()
        val stopX = width.toFloat()
        val stopY = pressYValue

        canvas.drawLine(startX, stopY, stopX, stopY, pressLinePaint)

        var pressXValue = pressX
        if (pressXValue < 0f) pressXValue = 0f
        if (pressXValue > width) pressXValue = width.toFloat()
        canvas.drawLine(pressXValue, markerHeight.toFloat(), pressXValue, height - bottomHeight.toFloat(), pressLinePaint)

        pressEntry?.run {
            drawXAxisPressValue(pressXValue, XbFormatUtil.formatDateTime(timestamp, "yyyy-MM-dd"), canvas)
            drawYAxisPressValue(
                pressXValue, stopY, XbFormatUtil.scaleStockPercentNum(
                    maxValue - 1.0f * (maxValue - minValue) * (stopY - markerHeight) / (height - markerHeight - bottomHeight),
                    isShowAdd = true
                ), canvas
            )
        }
    }

    /**
     * Called back by the touch helper to redraw while the press moves.
     */
    override fun doInvalidate() {
        invalidate()
    }

    /**
     * Clearing pressEntry makes the header fall back to the last entry on the next draw.
     */
    override fun doRelease() {
        pressEntry = null
        invalidate()
    }

    /**
     * The entries are copied into the chart's own list; pressEntry is not reset here.
     */
    fun initData(
        entries: List<ProfitCurveEntry>,
        totalCount: Int,
        personName: String,
        stockName: String,
        startDate: Long? = null,
        endDate: Long? = null,
    ) {
        this.entries.clear()
        this.entries.addAll(entries)
        this.totalCount = totalCount
        this.personName = personName
        this.stockName = stockName
        this.startDate = startDate
        this.endDate = endDate
        invalidate()
    }
}
