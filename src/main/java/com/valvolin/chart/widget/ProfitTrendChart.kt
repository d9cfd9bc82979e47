/*
 * A scrollable bar chart view with a two-row value table, showing one of four per-period financial
 * series parsed from JSON. initData hands the JSON to unzipBalanceSheetData, which groups each
 * parsed ProfitTrend by reportPeriodCategory into chartDateSource and selects the current one into
 * dataSource. The period and classify setters swap dataSource or chartClassify, reset
 * translateOffset and call doInvalidate, which recomputes maxTranslateOffset before redrawing.
 * onDraw dispatches on chartClassify to a draw method that maps the active series to BarModel for
 * drawBarChart, which scales bars with calculateMaxMin and then calls drawSheet. The shared
 * DrawToolHelper paints are recoloured while drawing, so each color change is followed by a reset.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.BarModel
import com.valvolin.chart.model.ProfitTrend
import com.valvolin.chart.model.ProfitTrendItem
import com.valvolin.chart.model.amountCompute
import com.valvolin.chart.model.percentOriginalCompute
import com.valvolin.chart.model.yearOnYearOriginalCompute
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.NumberFormatUtil2
import kotlin.math.abs
import kotlin.math.max

/**
 * Receives drag callbacks through ChartTouchHelper and turns them into a horizontal offset shared
 * by the bars and the table.
 */
class ProfitTrendChart(context: Context, attrs: AttributeSet? = null) : SimpleGestureChart(context, attrs) {

    /**
     * The ProfitTrend for the active reportPeriodCategory; it is null before parsing or when that
     * category is absent, and onDraw then draws only the empty state.
     */
    private var dataSource: ProfitTrend? = null
    private val helper = ChartTouchHelper(this)
    /**
     * Holds one ProfitTrend per reportPeriodCategory. If the parsed list has two entries with the
     * same category, the later one replaces the earlier.
     */
    private val chartDateSource = HashMap<Int, ProfitTrend>()

    /**
     * @see ProfitTrend
     *  类型
     */
    private var reportPeriodCategory: Int = 4

    /**
     * 图表类型，默认净利润
     */
    private var chartClassify = netProfit

    /**
     * Set from the JSON "currency" field on each parse, falling back to an empty string when the
     * key is missing.
     */
    private var currency = "CNY"

    /**
     * Registers this view as the gesture listener, so onChartTranslate and onChartGestureEnd
     * receive the helper's callbacks.
     */
    init {
        helper.setChartGestureListener(this)
    }

    /**
     * Finds the extremes of the active series, using percentOriginalCompute for roe and
     * amountCompute for the others. An empty series, or an unknown classify, returns the starting
     * pair (-Double.MAX_VALUE, Double.MAX_VALUE). drawBarChart only calls this after checking that
     * its list is non-empty, and that list comes from the same series.
     */
    private fun calculateMaxMin(): Pair<Double, Double> {
        var max = -Double.MAX_VALUE
        var min = Double.MAX_VALUE
        if (chartClassify == roe) {
            (dataSource?.roe ?: listOf<ProfitTrendItem>()).forEach {
                if (it.percentOriginalCompute() > max) {
                    max = it.percentOriginalCompute()
                }
                if (it.percentOriginalCompute() < min) {
                    min = it.percentOriginalCompute()
                }
            }
            return Pair(max, min)
        }
        (when (chartClassify) {
            netProfit -> dataSource?.netProfit
            totalRevenue -> dataSource?.totalRevenue
            cutNetProfit -> dataSource?.cutNetProfit
            else -> null
        } ?: listOf<ProfitTrendItem>()).forEach {
            if (it.amountCompute() > max) {
                max = it.amountCompute()
            }
            if (it.amountCompute() < min) {
                min = it.amountCompute()
            }
        }
        return Pair(max, min)
    }

    /**
     * Switches to the stored data for the new period, which is null if the last parse had no such
     * period. The scroll is reset because the item count may differ between periods.
     */
    override fun onPeriodChanged(period: Int) {
        reportPeriodCategory = period
        dataSource = chartDateSource[period]
        translateOffset = 0F
        doInvalidate()
    }

    /**
     * Recomputes the scroll bound first, so that the clamping in onChartTranslate always uses the
     * current width and item count.
     */
    override fun doInvalidate() {
        calculateMaxTranslate()
        invalidate()
    }

    private val doubleItemWidth = DensityUtil.toPx(66F)

    private fun calculateMaxTranslate() {
        val dataSource = when (chartClassify) {
            roe -> {
                this.dataSource?.roe
            }
            netProfit -> {
                this.dataSource?.netProfit
            }
            totalRevenue -> {
                this.dataSource?.totalRevenue
            }
            cutNetProfit -> {
                this.dataSource?.cutNetProfit
            }
            else -> null
        }
            ?: listOf()
        // Five columns fit in the view, so only items beyond five can scroll. E.g. 8 items give 3
        // columns + 16dp; five or fewer give 0.
        maxTranslateOffset = max((dataSource.size - 5).toFloat() * ((width.toFloat() - DensityUtil.toPx(16F)) / 5) + DensityUtil.toPx(16F), 0F)
    }

    /**
     * Adds dX to the offset and clamps it to [0, maxTranslateOffset]. For example, an offset of 10
     * with dX = -30 gives -20, which clamps to 0. A positive offset shifts the drawing right and
     * reveals earlier items, because drawing starts at the right edge. The parent is asked not to
     * intercept, so a scrolling container does not take over the horizontal drag.
     */
    override fun onChartTranslate(me: MotionEvent?, dX: Float) {
        super.onChartTranslate(me, dX)
        parent?.requestDisallowInterceptTouchEvent(true)
        translateOffset += dX
        if (translateOffset < 0F) {
            translateOffset = 0F
        }
        if (translateOffset > maxTranslateOffset) {
            translateOffset = maxTranslateOffset
        }
        doInvalidate()
    }

    /**
     * Releases the intercept lock taken in onChartTranslate, so the parent can handle touches
     * again.
     */
    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchHelper.ChartGesture?) {
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    /**
     * A null dataSource draws the empty state. A chartClassify that matches none of the four keys
     * draws nothing beyond super.onDraw.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.also {
            dataSource ?: return drawEmpty(it)
            when (chartClassify) {
                roe -> drawRoe(it)
                netProfit -> drawNetProfit(it)
                totalRevenue -> drawTotalRevenue(it)
                cutNetProfit -> drawCutNetProfit(it)
            }

        }
    }

    /**
     * Each of the four draw methods follows the same pattern: a null or empty series goes to
     * drawEmpty, and otherwise every item becomes a BarModel of value, year text, period label,
     * year-on-year value and type.
     */
    private fun drawCutNetProfit(canvas: Canvas) {
        dataSource?.cutNetProfit
            ?.takeIf { it.isNotEmpty() }
            ?.map {
                BarModel(it.amountCompute(), it.reportYear.toString(), it.reportPeriodStr, it.yearOnYearOriginalCompute(),it.type)
            }
            ?.also {
                drawBarChart(canvas, ArrayList(it))
            } ?: run {
            drawEmpty(canvas)
        }
    }

    private fun drawNetProfit(canvas: Canvas) {
        dataSource?.netProfit
            ?.takeIf { it.isNotEmpty() }
            ?.map {
                BarModel(it.amountCompute(), it.reportYear.toString(), it.reportPeriodStr, it.yearOnYearOriginalCompute(),it.type)
            }
            ?.also {
                drawBarChart(canvas, ArrayList(it))
            } ?: run {
            drawEmpty(canvas)
        }
    }

    /**
     * Uses percentOriginalCompute as the bar value, matching the roe branch of calculateMaxMin so
     * that the bars and the scale share the same units.
     */
    private fun drawRoe(canvas: Canvas) {
        dataSource?.roe
            ?.takeIf { it.isNotEmpty() }
            ?.map {
                BarModel(it.percentOriginalCompute(), it.reportYear.toString(), it.reportPeriodStr, it.yearOnYearOriginalCompute(),it.type)
            }
            ?.also {
                drawBarChart(canvas, ArrayList(it))
            } ?: run {
            drawEmpty(canvas)
        }
    }

    private fun drawTotalRevenue(canvas: Canvas) {
        dataSource?.totalRevenue
            ?.takeIf { it.isNotEmpty() }
            ?.map {
                BarModel(it.amountCompute(), it.reportYear.toString(), it.reportPeriodStr, it.yearOnYearOriginalCompute(),it.type)
            }
            ?.also {
                drawBarChart(canvas, ArrayList(it))
            } ?: run {
            drawEmpty(canvas)
        }
    }

    override fun initData(d: JsonObject?) {
        unzipBalanceSheetData(d)
        doInvalidate()
    }

    /**
     * Clears the stored data before anything else, so a null input, a missing "list" or a
     * JSON-null "list" leaves no data and the chart draws empty. Gson reads the array as
     * ProfitTrend objects. Selection uses the reportPeriodCategory already held, so a period
     * chosen earlier stays in effect across reloads.
     */
    override fun unzipBalanceSheetData(d: JsonObject?) {
        chartDateSource.clear()
        dataSource = null
        d ?: return
        currency = d.get("currency")?.asString ?: ""
        val list = d.get("list")?.takeIf { !it.isJsonNull }?.asJsonArray ?: return
        Gson().fromJson<ArrayList<ProfitTrend>>(list, object : TypeToken<ArrayList<ProfitTrend>>() {}.type).forEach {
            chartDateSource[it.reportPeriodCategory] = it
        }
        dataSource = chartDateSource[reportPeriodCategory]
    }

    /**
     * A null classify falls back to netProfit. dataSource is re-selected and the scroll is reset
     * before redrawing.
     */
    override fun updateCategoryAndClassify(reportPeriodCategory: Int, chartClassify: String?) {
        this.reportPeriodCategory = reportPeriodCategory
        this.chartClassify = chartClassify ?: netProfit
        dataSource = chartDateSource[reportPeriodCategory]
        translateOffset = 0F
        doInvalidate()
    }

    /**
     * Returns true when the active series is null or has no items. A classify outside the four
     * keys returns false.
     */
    override fun isDataEmpty(): Boolean {
        val list = if (chartClassify == roe) {
            dataSource?.roe
        } else {
            when (chartClassify) {
                netProfit -> dataSource?.netProfit
                totalRevenue -> dataSource?.totalRevenue
                cutNetProfit -> dataSource?.cutNetProfit
                else -> return false
            }
        } ?: return true
        if (list.isEmpty()) {
            return true
        }
        return false
    }

    /**
     * Keeps the current dataSource and switches only the series shown; the scroll is reset because
     * the series lengths can differ.
     */
    override fun onChartClassifyChanged(classify: String) {
        chartClassify = classify
        translateOffset = 0F
        doInvalidate()
    }

    /**
     * Draws five horizontal grid lines spaced a quarter of the 146dp chart height apart from 2dp
     * down. The last line therefore lands at padding + chartSize, the baseline drawBarChart uses
     * when every value is non-negative.
     */
    private fun drawBackgroundDivider(canvas: Canvas) {
        val startY = DensityUtil.toPx(2F).toFloat()
        val ySpace = DensityUtil.toPx(146F) / 4
        val startsX = intArrayOf(0, width)
        val startsY = floatArrayOf(startY, startY + ySpace * 1, startY + ySpace * 2, startY + ySpace * 3, startY + ySpace * 4)
        for (i in 0..4) {
            canvas.drawLine(startsX[0].toFloat(), startsY[i], startsX[1].toFloat(), startsY[i], DrawToolHelper.gridLinePaint)
        }
    }

    /**
     * The vertical scale comes from calculateMaxMin over the whole active series. Bars are laid
     * out right to left from the last item, offset by translateOffset, and the table is drawn last
     * below them.
     */
    private fun drawBarChart(canvas: Canvas, list: ArrayList<BarModel>) {
        if (list.size == 0) return
        val (max, min) = this.calculateMaxMin()
        val padding = DensityUtil.toPx(2F).toDouble()  //表格距上下边距
        val chartSize = DensityUtil.toPx(146F)  //表格的尺寸
        var baselineY = 0.0
        // baselineY is the baseline y. If every value is ≤ 0 it sits at the top and bars grow down; if
        // every value is ≥ 0 it sits at the bottom and bars grow up.
        val area: Double = if (max <= 0) {
            baselineY = padding
            // When every value is non-positive, area is the largest magnitude, which is abs(min).
            kotlin.math.max(abs(max), abs(min))
        } else {
            if (min >= 0) {
                baselineY = padding + chartSize
                kotlin.math.max(abs(max), abs(min))
            } else {
                // Mixed signs: the zero line sits at the share of chartSize taken by max. E.g.
                // max=300, min=-100, chartSize=146 gives baselineY = padding + 109.5, and area spans the
                // whole 400 range.
                baselineY = padding + chartSize * max / (max - min)
                max - min
            }
        }
        // Dividing by 0.93 leaves headroom, so the largest bar fills about 93% of chartSize. With
        // area=400, percent≈430, and a value of 300 is drawn ≈101.8 px above baselineY.
        val percent = area / 0.93f

        // 基准线
        canvas.drawLine(0F, baselineY.toFloat(), width.toFloat(), baselineY.toFloat(), DrawToolHelper.gridLinePaint)

        // One column width, with five columns sharing the width minus 16dp. For example, width
        // 1080 with 16dp = 48px gives 206.4px.
        val intervalUnit = (width.toFloat() - DensityUtil.toPx(16F)) / 5
        // startX is the right edge of the rightmost bar: half a column in from the right edge plus
        // 12dp. For example, 1080 - 103.2 + 36 = 1012.8. Since 12dp is half the 24dp bar width,
        // each bar's centre lands at width - intervalUnit/2 - k*intervalUnit, the same centres
        // drawSheet uses for its columns.
        val startX = width.toFloat() - (intervalUnit / 2) + DensityUtil.toPx(12F) + translateOffset
        val barWidth = DensityUtil.toPx(24F).toFloat()

        // barChart paint
        val paint = DrawToolHelper.barPaint
        var roundRectCorner = 6
        var drawX = startX

        // 覆盖网格线的预测结果描边
        val greenStrokePaint = Paint().apply {
            color = DrawToolHelper.pinkBarColor
            style = Paint.Style.STROKE
            strokeWidth = DensityUtil.toPx(0.5f).toFloat()  // 描边
            pathEffect = DashPathEffect(floatArrayOf(16f, 4f), 0f)
        }
        // Iterates in reverse so the last item sits at the rightmost column, and each step moves
        // one column to the left.
        for (index in list.indices.reversed()) {
            val model = list[index]
            paint.color = if (model.type == 2){
                DrawToolHelper.lightGreenBarColor
            }else if (model.type == 3){
                DrawToolHelper.pinkAlphaBarColor
            }else{
                DrawToolHelper.blueBarColor
            }
            // barHeight is the y of the bar's far end, not a length. For example, with max=300 and
            // min=0, area is 300 and percent is about 322.6, so a value of 300 ends at padding +
            // chartSize*0.07, near the top of the chart.
            val barHeight = when {
                max <= 0 -> {
                    // max and min <= 0
                    baselineY + (abs(model.value) / percent) * chartSize
                }
                min >= 0 -> {
                    // max and min >= 0
                    chartSize * ((percent - model.value) / percent) + padding
                }
                else -> {
                    // max > 0  min < 0
                    if (model.value >= 0) {
                        baselineY - (model.value / percent) * chartSize
                    } else {
                        ((abs(model.value)) / percent) * chartSize + baselineY
                    }
                }
            }
            // Type-3 bars are fully rounded on every corner and carry the dashed outline.
            if (model.type == 3) {
                val rectF2 = RectF(drawX - barWidth, barHeight.toFloat(), drawX, baselineY.toFloat())
                canvas.drawRoundRect(rectF2, roundRectCorner.toFloat(), roundRectCorner.toFloat(), paint)
                canvas.drawRoundRect(rectF2, roundRectCorner.toFloat(), roundRectCorner.toFloat(), greenStrokePaint) // draw dash stroke line

            } else {
                // A bar no taller than twice the corner radius (12px) is drawn as a plain
                // rectangle. Otherwise a 12px rounded cap is drawn at the far end, and a square
                // rectangle runs from the cap's middle to the baseline, so only the outer end
                // looks rounded. The sign of top follows the bar direction: positive when the bar
                // grows upward (barHeight < baselineY), negative when it grows downward.
                if (abs(barHeight - baselineY) <= roundRectCorner * 2) {
                    canvas.drawRect(RectF(drawX - barWidth, barHeight.toFloat(), drawX, baselineY.toFloat()),
                        paint)
                } else {
                    val top = (if (barHeight < baselineY) roundRectCorner * 2 else -roundRectCorner * 2).toFloat()

                    val rectF1 = RectF(drawX - barWidth, barHeight.toFloat(), drawX, barHeight.toFloat() + top)
                    val rectF2 = RectF(drawX - barWidth, barHeight.toFloat() + top / 2, drawX, baselineY.toFloat())
                    canvas.drawRoundRect(rectF1, roundRectCorner.toFloat(), roundRectCorner.toFloat(), paint)
                    canvas.drawRect(rectF2, paint)
                }
            }

            val textCenterX = drawX - barWidth / 2

            // Type-3 years get an "E" suffix.
            val dateStr =model.reportYear.toString()+ if (model.type == 3) "E" else ""
            // A raw pixel step below the chart bottom: the year text sits 48px down and the period
            // label sits 96px down.
            val barTH = 48
            val dateWidth = DrawToolHelper.barValuePaint.measureText(dateStr)
            canvas.drawText(dateStr,
                textCenterX - (dateWidth / 2),
                barTH + chartSize + padding.toFloat(),
                DrawToolHelper.barValuePaint)

            // Type-3 bars show a fixed label in place of their reportPeriodStr.
            val reportPeriodStr = if (model.type == 3) "机构预测" else model.reportPeriodStr
            canvas.drawText(reportPeriodStr,
                textCenterX - (DrawToolHelper.bottomLabelPaint.measureText(reportPeriodStr) / 2),
                barTH * 2 + chartSize + padding.toFloat(),
                DrawToolHelper.bottomLabelPaint)
            drawX -= intervalUnit
        }
        // The table starts at 194dp, below both label rows.
        val sheetTop = DensityUtil.toPx(194F)
        drawSheet(sheetTop.toFloat(), intervalUnit, list, canvas)
    }

    /**
     * Draws a two-row table: the value row on top (a percent for roe, an amount otherwise) and the
     * year-on-year row below, coloured red when positive, green when negative and valueColor when
     * zero. The table has max(list.size, 5) columns ending at the right edge, and everything is
     * shifted by translateOffset.
     */
    private fun drawSheet(beginY: Float, intervalUnit: Float, list: ArrayList<BarModel>, canvas: Canvas) {
        val xOffset = DensityUtil.toPx(16F).toFloat()
        val height = DensityUtil.toPx(30F).toFloat()
        val yOffset = DensityUtil.toPx(8F).toFloat()
        val size = max(list.size, 5)
        val maxVisibleWidth = size * intervalUnit
        val tableRect = RectF(width - maxVisibleWidth + translateOffset,
            beginY,
            width - 1F + translateOffset,
            beginY + (height * 2))
        canvas.drawRoundRect(tableRect, 12F, 12F, DrawToolHelper.gridLinePaint)
        canvas.drawLine(width - maxVisibleWidth + translateOffset,
            beginY + height,
            width - 1F + translateOffset,
            beginY + height,
            DrawToolHelper.gridLinePaint)
        var startX = width.toFloat() - intervalUnit
        val textHeight = 12
        // The baseline for top-row text sits at the middle of the row plus 12px; the bottom row
        // uses this plus one row height.
        var drawY = beginY + height / 2 + textHeight

        // Reads the raw ProfitTrendItem series rather than the BarModel list, because the null
        // checks on amount, percentOriginal and yearOnYearOriginal decide when a cell shows "--".
        // This series is non-empty here because drawBarChart returned early on an empty list built
        // from it.
        val dataSource = when (chartClassify) {
            roe -> {
                this.dataSource?.roe
            }
            netProfit -> {
                this.dataSource?.netProfit
            }
            totalRevenue -> {
                this.dataSource?.totalRevenue
            }
            cutNetProfit -> {
                this.dataSource?.cutNetProfit
            }
            else -> null
        }
            ?: listOf()
        // A placeholder item for padding columns; its null amount and percent make its cells
        // render "--".
        val nullProfitTrendItem = ProfitTrendItem(null, null, 0.0, null, "--", dataSource[0].reportPeriod, 1970, -1)
        // For example, 3 items give size 5 and emptyCount 2: indices 4, 3 and 2 map to items 2, 1
        // and 0, while indices 1 and 0 get the placeholder.
        val emptyCount = size - dataSource.size
        for (index in size - 1 downTo 0) {
            val xValue = startX + intervalUnit / 2
            val realIndex = index - emptyCount
            val value = if (realIndex < 0) nullProfitTrendItem else dataSource[realIndex]
            val topText = if (chartClassify == roe) {
                value.percentOriginal?.let {
                    "${CalculateHelper.formatDisplayValue(value.percentOriginalCompute() * 100, 2)}%"
                } ?: "--"
            } else {
                value.amount?.let { CalculateHelper.formatDisplayValue(value.amountCompute(), 2) } ?: "--"
            }
            val topWidth = DrawToolHelper.barValuePaint.measureText(topText)
            // barValuePaint is shared, so its color is set before each text and put back to
            // valueColor after the bottom row.
            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            canvas.drawText(topText,
                xValue - topWidth / 2 + translateOffset,
                drawY,
                DrawToolHelper.barValuePaint)
            if (value.yearOnYearOriginalCompute() > 0) {
                DrawToolHelper.barValuePaint.color = DrawToolHelper.red
            } else if (value.yearOnYearOriginalCompute() == 0.0) {
                DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            } else {
                DrawToolHelper.barValuePaint.color = DrawToolHelper.green
            }
            val bottomText = if (value.yearOnYearOriginal != null) "${NumberFormatUtil2.format(100 * value.yearOnYearOriginalCompute(), 2)}%" else "--"
            val bottomWidth = DrawToolHelper.barValuePaint.measureText(bottomText)
            canvas.drawText(bottomText,
                xValue - bottomWidth / 2 + translateOffset,
                drawY + height,
                DrawToolHelper.barValuePaint)
            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            // Vertical dividers are drawn at each column's right edge, except for the rightmost
            // column, whose right side is the table border. For index size-2, lineX is width -
            // intervalUnit.
            if (index != size - 1) {
                val lineX = width - intervalUnit * (size - 1 - index)
                canvas.drawLine(lineX + translateOffset,
                    beginY,
                    lineX + translateOffset,
                    beginY + height * 2,
                    DrawToolHelper.gridLinePaint)
            }
            startX -= intervalUnit
        }
        // These marks are not shifted by translateOffset. The white strip covers table content
        // scrolled under the left margin, then a blue rounded square marks the top row and a
        // yellow circle marks the bottom row at beginY + 1.5 * height.
        val leftTag = RectF(0F, beginY - 10F, xOffset - 10F, beginY + height * 3)
        val leftTop = RectF(0F,
            drawY - textHeight - yOffset / 2,
            yOffset,
            drawY - textHeight + yOffset / 2)
        val paint = DrawToolHelper.barPaint
        paint.color = DrawToolHelper.whiteColor
        canvas.drawRect(leftTag, paint)
        paint.color = DrawToolHelper.blueBarColor
        canvas.drawRoundRect(leftTop, 3F, 3F, paint)
        paint.color = DrawToolHelper.yellowBarColor
        canvas.drawCircle(yOffset / 2,
            beginY + height * 1.5F,
            yOffset / 2,
            paint)
    }

    /**
     * The classify keys compared with chartClassify; any other value draws nothing and scrolls
     * zero items.
     */
    companion object {
        const val cutNetProfit = "cutNetProfit"
        const val netProfit = "netProfit"
        const val roe = "roe"
        const val totalRevenue = "totalRevenue"
    }

}
