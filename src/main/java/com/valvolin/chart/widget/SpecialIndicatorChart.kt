/*
 * Draws a horizontally scrollable bar chart of SpecialIndicator values, with two label lines under
 * each bar and a three-row value table below, laid out so that the last item sits in the rightmost
 * of five columns per screen width. initData(SpecialIndicator) stores the data and calls
 * doInvalidate. doInvalidate recomputes the scroll limit and requests onDraw, which runs
 * drawBarChart (grid, zero line, bars, labels) and then drawSheet. The inherited translateOffset
 * shifts bars and table by the same amount, and onChartTranslate keeps it clamped to [0,
 * maxTranslateOffset]. The DrawToolHelper paints are shared and recolored while drawing, so each
 * step sets a paint's color before using it.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

import com.google.gson.JsonObject
import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.SpecialIndicator

import com.valvolin.common.utils.DensityUtil

import kotlin.math.abs

class SpecialIndicatorChart constructor(context: Context, attrs: AttributeSet? = null) : SimpleGestureChart(context, attrs) {

    /**
     * 双排 item 的宽度
     */
    private val doubleItemWidth = DensityUtil.dp2px(66f)

    /**
     * Null makes onDraw show the empty state. In this class it is assigned only by
     * initData(SpecialIndicator).
     */
    private var dataSource: SpecialIndicator? = null

    private val helper = ChartTouchHelper(this)

    init {
        // Registers this view as the helper's gesture listener, so drags reach onChartTranslate
        // and onChartGestureEnd below.
        helper.chartGestureListener = this
    }

    override fun initData(d: JsonObject?) {
        unzipBalanceSheetData(d)
        doInvalidate()
    }

    override fun unzipBalanceSheetData(d: JsonObject?) {
    }

    fun initData(d: SpecialIndicator?) {
        this.dataSource = d
        doInvalidate()
    }

    override fun isDataEmpty(): Boolean {
        return dataSource == null
    }

    override fun doInvalidate() {
        // The scroll limit depends on both item count and view width, so it is recomputed before
        // every redraw to keep translateOffset's clamp current.
        calculateMaxTranslate()
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return

        if (dataSource == null) {
            drawEmpty(canvas)
            return
        }

        drawBarChart(canvas)
    }

    /**
     * 绘制横坐标轴
     */
    private fun drawBackgroundDivider(canvas: Canvas) {
        val startY = DensityUtil.dp2px(2f).toFloat()
        // The five lines sit at 0, 1/4, 1/2, 3/4 and 4/4 of the 146dp plot starting at 2dp, which
        // are the same barStartY and barHeight that drawBarChart uses for bars.
        val dividerHeight = DensityUtil.dp2px(146f) / 4

        val startX = 0
        val endX = width
        listOf(0, 1, 2, 3, 4).forEach {
            val y = startY + dividerHeight * it
            canvas.drawLine(startX.toFloat(), y, endX.toFloat(), y, DrawToolHelper.gridLinePaint)
        }
    }

    /**
     * 绘制柱状图
     */
    private fun drawBarChart(canvas: Canvas) {
        val barData = dataSource?.bar?.data
        if (barData.isNullOrEmpty()) return
        /**
         * 绘制背景线
         */
        drawBackgroundDivider(canvas)

        // first holds the maximum and second the minimum; null entries count as 0.
        val maxMinItem = calculateMaxMin()
        val barHeight = DensityUtil.dp2px(146f).toFloat()
        val barStartY = DensityUtil.dp2px(2f).toDouble()
        val itemSpace = DensityUtil.dp2px(16f)

        val scale: Double
        val zeroLinePosition: Double
        // Chooses the value span and zero line. All values ≤ 0 puts zero at the top with bars
        // going down. All ≥ 0 puts zero at the bottom. Mixed, e.g. max 30 and min -10, gives span
        // 40 and zero at barStartY + 146dp × 30/40, three quarters of the way down.
        when {
            (maxMinItem.first <= 0.0) -> { // (-∞, 0]
                scale = Math.max(abs(maxMinItem.first), abs(maxMinItem.second))
                zeroLinePosition = barStartY
            }
            (maxMinItem.second >= 0.0) -> { // [0, +∞)
                scale = Math.max(abs(maxMinItem.first), abs(maxMinItem.second))
                zeroLinePosition = barStartY + barHeight
            }
            else -> { // [-∞, 0) (0, +∞]
                scale = maxMinItem.first - maxMinItem.second
                zeroLinePosition = barStartY + barHeight * maxMinItem.first / (maxMinItem.first - maxMinItem.second)
            }
        }
        // Scaling by span/0.93 makes the largest bar reach 93% of its available height. With span
        // 40 the unit is about 43.0, so a value of 30 gets 146dp × 30/43.0 ≈ 0.70 × 146dp.
        val barUnitHeight = scale / 0.93f // 保留 7% 的空余

        /**
         * 绘制 0 刻度线
         */
        canvas.drawLine(0f, zeroLinePosition.toFloat(), width.toFloat(), zeroLinePosition.toFloat(), DrawToolHelper.gridLinePaint)

        val itemWidth = (width.toFloat() - itemSpace) / ONE_PAGE_COUNT
        // currentX is each bar's right edge. itemWidth/2 + 12dp back from the right puts a 24dp
        // bar's center at width − itemWidth/2, the same center drawSheet uses for the last column,
        // so bars and table columns line up.
        var currentX = width.toFloat() - itemWidth / 2 + DensityUtil.dp2px(12f)
        // A positive offset moves everything right, bringing earlier items in from the left.
        currentX += translateOffset

        val barWidth = DensityUtil.dp2px(24f).toFloat()

        val redPaint = DrawToolHelper.barPaint
        val dashPathPaint = Paint()
        dashPathPaint.color = DrawToolHelper.pinkBarColor
        dashPathPaint.style = Paint.Style.STROKE
        dashPathPaint.strokeWidth = DensityUtil.dp2px(0.5f).toFloat()
        dashPathPaint.pathEffect = DashPathEffect(floatArrayOf(16f, 4f), 0f)

        /**
         * 由右向左绘制
         */
        (barData.lastIndex downTo 0).forEach {
            // Iterates from the last item down, so the newest item sits at the right edge and each
            // earlier one moves one itemWidth left.
            val originValue = barData[it]?.toDouble() ?: 0.0
            redPaint.color = DrawToolHelper.blueBarColor

            // Converts the value to a y coordinate using the same branch as above. In the mixed
            // case, positive values rise above the zero line and negative ones hang below it.
            val currentY = when {
                (maxMinItem.first <= 0.0) -> {
                    zeroLinePosition + Math.abs(originValue) / barUnitHeight * barHeight
                }
                (maxMinItem.second >= 0.0) -> {
                    barHeight * ((barUnitHeight - originValue) / barUnitHeight) + barStartY
                }
                else -> { // [-∞, 0) (0, +∞]
                    if (originValue >= 0.0) { // [0, +∞)
                        zeroLinePosition - originValue / barUnitHeight * barHeight
                    } else { // (-∞, 0)
                        zeroLinePosition + Math.abs(originValue) / barUnitHeight * barHeight
                    }
                }
            }

            /**
             * 需要用一个常量来限制
             * 当柱状图的高度小于圆角高度时，则不绘制上方的圆角
             */
            if (Math.abs(currentY - zeroLinePosition) <= 12f) {
                val rect = RectF(currentX - barWidth, currentY.toFloat(), currentX, zeroLinePosition.toFloat())
                canvas.drawRect(rect, redPaint)
            } else {
                // +12 extends an upward bar's tip segment down toward zero; −12 does the same for
                // a downward bar.
                val segmentHeight = if (currentY < zeroLinePosition) 12f else -12f
                val rect = RectF(currentX - barWidth, currentY.toFloat(), currentX, (currentY.toFloat() + segmentHeight))
                val rect1 = RectF(currentX - barWidth, (currentY.toFloat() + segmentHeight / 2), currentX, zeroLinePosition.toFloat())

                canvas.drawRoundRect(rect, 6f, 6f, redPaint)
                canvas.drawRect(rect1, redPaint)
            }

            /**
             * 绘制柱状图底部的文字
             */
            val footer = dataSource?.footer?.get(it)

            val line1Center = currentX - barWidth / 2
            val line1x = line1Center - DrawToolHelper.barValuePaint.measureText(footer?.line1 ?: "--") / 2
            // The labels are centered under each bar. These offsets, and the 96 for line two, are
            // raw pixels below the plot bottom, not dp.
            val line1y = 48 + barHeight + barStartY.toFloat()
            canvas.drawText(footer?.line1 ?: "--", line1x, line1y, DrawToolHelper.barValuePaint)

            val line2Center = currentX - barWidth / 2
            val line2Paint = DrawToolHelper.bottomLabelPaint
            val line2Text = dataSource?.footer?.get(it)?.line2 ?: "--"
            val line2x = line2Center - line2Paint.measureText(line2Text) / 2
            val line2y = 96 + barHeight + barStartY.toFloat()
            canvas.drawText(line2Text, line2x,line2y, DrawToolHelper.bottomLabelPaint)

            currentX -= itemWidth
        }

        drawSheet(DensityUtil.dp2px(194f).toFloat(), itemWidth, canvas)
    }

    /**
     * 绘制底部表格
     */
    private fun drawSheet(startY: Float, itemWidth: Float, canvas: Canvas) {
        val rowTitleMargin = DensityUtil.dp2px(16f).toFloat() // 16dp
        val rowHeight = DensityUtil.dp2px(30f).toFloat() // 30dp
        val topDividerHeight = DensityUtil.dp2px(8f).toFloat() // 8dp
        val realCount = dataSource?.bar?.data?.size ?: 0
        // At least five columns are laid out, so the table frame spans a full screen even with
        // fewer items; missing cells show "--".
        val count = Math.max(realCount, ONE_PAGE_COUNT)
        val oneScreenWidth = count * itemWidth

        // 绘制外边框
        val dividerTop = startY
        // The table frame ends at the right edge plus translateOffset and extends count columns to
        // the left, so it scrolls with the bars.
        val dividerStart = width.toFloat() - oneScreenWidth + translateOffset
        val dividerBottom = startY + rowHeight * 3
        val dividerEnd = width.toFloat() - 1 + translateOffset
        val radius = 12f
        val rect = RectF(dividerStart, dividerTop, dividerEnd, dividerBottom)
        canvas.drawRoundRect(rect, radius, radius, DrawToolHelper.gridLinePaint)

        // 绘制第一根横向分割线
        canvas.drawLine(width.toFloat() - oneScreenWidth + translateOffset, startY + rowHeight, width.toFloat() - 1 + translateOffset, startY + rowHeight, DrawToolHelper.gridLinePaint)

        // 绘制第二根横向分割线
        canvas.drawLine(width.toFloat() - oneScreenWidth + translateOffset, startY + rowHeight * 2, width.toFloat() - 1 + translateOffset, startY + rowHeight * 2, DrawToolHelper.gridLinePaint)

        // 从最后一列开始，依次向左
        var lineX = width.toFloat() - itemWidth
        // Row 1's vertical center; rows 2 and 3 are one and two rowHeight lower.
        val rowCenterY = rowHeight / 2 + startY
        var lineY = rowCenterY

        // 绘制表格数值
        val textPaint = DrawToolHelper.barValuePaint
        var textColor = DrawToolHelper.valueColor

        // Puts the text baseline 12px below the row center.
        lineY += 12
        (count - 1 downTo 0).forEach {
            val dataX = lineX + itemWidth / 2

            // Row index 0, 1 or 2 of sheet maps to table rows 1 to 3. sheetColor gets the raw cell
            // value, not the "--" fallback, so an absent cell is colored neutral instead of
            // matching the dash rule.
            val rechargeValueText = dataSource?.sheet?.get(0)?.data?.getOrNull(it) ?: "--"
            textColor =
                    sheetColor(dataSource?.sheet?.get(0)?.data?.getOrNull(it), dataSource?.sheet?.get(0)?.isColor)
            textPaint.color = textColor
            val rechargeValueTextWidth = textPaint.measureText(rechargeValueText)
            canvas.drawText(rechargeValueText, dataX - rechargeValueTextWidth / 2 + translateOffset, lineY, textPaint)

            val changeValueText = dataSource?.sheet?.get(1)?.data?.getOrNull(it) ?: "--"
            textColor =
                    sheetColor(dataSource?.sheet?.get(1)?.data?.getOrNull(it), dataSource?.sheet?.get(1)?.isColor)
            textPaint.color = textColor
            val changeValueTextWidth = textPaint.measureText(changeValueText)
            canvas.drawText(changeValueText, dataX - changeValueTextWidth / 2 + translateOffset, lineY + rowHeight, textPaint)

            val rateText = dataSource?.sheet?.get(2)?.data?.getOrNull(it) ?: "--"
            textColor =
                    sheetColor(dataSource?.sheet?.get(2)?.data?.getOrNull(it), dataSource?.sheet?.get(2)?.isColor)
            textPaint.color = textColor
            val rateTextWidth = textPaint.measureText(rateText)
            canvas.drawText(rateText, dataX - rateTextWidth / 2 + translateOffset, lineY + rowHeight * 2, textPaint)

            // Restores the shared paint's default color, since other draw calls use barValuePaint
            // too.
            textPaint.color = DrawToolHelper.valueColor

            lineX -= itemWidth
        }

        // 绘制图例
        val legendRect = RectF(0f, startY - 10, rowTitleMargin - 10f, startY + rowHeight * 3)
        // The white rect covers table text that scrolls under the left legend strip. The markers
        // (a blue rounded square, then orange and yellow circles of 4dp radius) sit at each row's
        // vertical center.
        val circleRect = RectF(0f, rowCenterY - topDividerHeight / 2, topDividerHeight, rowCenterY + topDividerHeight / 2)
        // This recolors the shared barPaint and leaves it yellow; drawBarChart sets it back to
        // blue before every bar.
        DrawToolHelper.barPaint.let {
            it.color = DrawToolHelper.whiteColor
            canvas.drawRect(legendRect, it)

            it.color = DrawToolHelper.blueBarColor
            canvas.drawRoundRect(circleRect, 3f, 3f, it)

            it.color = DrawToolHelper.orangeBarColor
            val circleX = topDividerHeight / 2
            val circleY1 = startY + rowHeight * 1.5f
            canvas.drawCircle(circleX, circleY1, topDividerHeight / 2, it)

            it.color = DrawToolHelper.yellowBarColor
            val circleY2 = startY + rowHeight * 2.5f
            canvas.drawCircle(circleX, circleY2, topDividerHeight / 2, it)
        }
    }

    /**
     * Only isColor == false forces neutral; a null flag colors like true. Examples: "0.00%" or
     * null is neutral, "-1.2%" is green (any '-' counts), "3.4%" is red.
     */
    private fun sheetColor(value: String?, isColor: Boolean? = true): Int {
        if (isColor == false) {
            return DrawToolHelper.valueColor
        }
        return when {
            (value == "0.00%" || value == null) -> {
                DrawToolHelper.valueColor
            }
            (value.contains("-")) -> {
                DrawToolHelper.green
            }
            else -> {
                DrawToolHelper.red
            }
        }
    }

    /**
     * 动态获取数据的最大值和最小值
     */
    private fun calculateMaxMin(): Pair<Double, Double> {
        val list = dataSource?.bar?.data
        // These starting values mean an empty or null list returns (−MAX_VALUE, MAX_VALUE).
        // drawBarChart calls this only after confirming the data is non-empty.
        var max = -Double.MAX_VALUE
        var min = Double.MAX_VALUE

        list?.forEach { it ->
            val value = it?.toDouble() ?: 0.0
            if (value > max) {
                max = value
            }
            if (value < min) {
                min = value
            }
        }

        return Pair(max, min)
    }

    private fun calculateMaxTranslate() {
        // Each item beyond five adds one column width (as used by drawBarChart), plus a 16dp
        // margin; the result is never below 0. For example, 8 items allow 3 columns + 16dp of scrolling.
        val itemCount = (dataSource?.bar?.data?.size ?: 0) - 5
        maxTranslateOffset = let {
            val columnWidth = (width.toFloat() - DensityUtil.dp2px(16f)) / ONE_PAGE_COUNT
            Math.max(itemCount.toFloat() * columnWidth + DensityUtil.dp2px(16f), 0f)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The column width in the scroll limit comes from the view width, so the limit is
        // recomputed once the size is known or changes.
        calculateMaxTranslate()
    }

    override fun updateCategoryAndClassify(reportPeriodCategory: Int, chartClassify: String?) {
        doInvalidate()
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchHelper.ChartGesture?) {
        // Lets the parent intercept touches again once the drag finishes.
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float) {
        super.onChartTranslate(me, dX)
        // Stops a scrolling parent from taking over the horizontal drag while the chart is being
        // panned.
        parent?.requestDisallowInterceptTouchEvent(true)
        translateOffset += dX
        // Clamps the offset to [0, maxTranslateOffset]. 0 shows the newest items at the right
        // edge; the maximum brings the first item into view.
        if (translateOffset < 0) {
            translateOffset = 0F
        }
        if (translateOffset > maxTranslateOffset) {
            translateOffset = maxTranslateOffset
        }

        doInvalidate()
    }

    override fun onPeriodChanged(period: Int) {
        doInvalidate()
    }

    override fun onChartClassifyChanged(classify: String) {
        doInvalidate()
    }


    companion object {
        /**
         * Number of columns that fit in one view width; bar spacing, table width and the scroll
         * limit all divide by it.
         */
        private const val ONE_PAGE_COUNT = 5
    }

}
