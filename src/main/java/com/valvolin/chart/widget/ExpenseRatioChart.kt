/*
 * A horizontally scrollable chart view for one report period and one expense category. It draws a
 * line of ratio points with year and period labels, and below it a three-row table of amount,
 * ratio and year-on-year values. initData or unzipBalanceSheetData parses JSON with Gson into
 * ExpenseRatio entries keyed by reportPeriodCategory, and onPeriodChanged or
 * updateCategoryAndClassify picks one of them as dataSource. onDraw dispatches on chartClassify to
 * drawGrossProfit or drawExpenseItem, which build the line and table values and pass them to
 * drawLine and drawSheet. Drag gestures from ChartTouchHelper move translateOffset, which is
 * clamped to the maxTranslateOffset that doInvalidate recomputes before every redraw.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.ExpenseItem
import com.valvolin.chart.model.ExpenseLine
import com.valvolin.chart.model.ExpenseRatio
import com.valvolin.chart.model.ExpenseSheet
import com.valvolin.chart.model.amountCompute
import com.valvolin.chart.model.amountRatioCompute
import com.valvolin.chart.model.grossProfitRatioCompute
import com.valvolin.chart.model.ratioCompute
import com.valvolin.chart.model.yearOnYearCompute
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.NumberFormatUtil2
import kotlin.math.max

class ExpenseRatioChart(context: Context, attrs: AttributeSet? = null) : SimpleGestureChart(context, attrs) {

    /**
     * Classify keys that every when branch compares chartClassify against. Any other classify
     * draws nothing in onDraw, makes isDataEmpty return false, and leaves maxTranslateOffset
     * unchanged.
     */
    companion object {
        const val grossProfit = "grossProfit"
        const val manage = "manage"
        const val finance = "finance"
        const val sale = "sale"
        const val develop = "develop"
    }

    /**
     * Registered as this view's gesture listener in init, so it drives onChartTranslate and
     * onChartGestureEnd.
     */
    private val helper = ChartTouchHelper(this)
    /**
     * Entry for the current reportPeriodCategory. It is null when nothing was parsed or the period
     * has no entry, and onDraw then draws only the empty state.
     */
    private var dataSource: ExpenseRatio? = null
    /**
     * Every parsed entry, keyed by its reportPeriodCategory. A later entry with the same category
     * replaces the earlier one.
     */
    private val chartDateSource = HashMap<Int, ExpenseRatio>()
    /**
     * Period used to pick dataSource right after parsing, until onPeriodChanged or
     * updateCategoryAndClassify replaces it.
     */
    private var reportPeriodCategory: Int = 4
    private var chartClassify: String = grossProfit
    private var currency: String = "CNY"
    private val doubleItemWidth = DensityUtil.dp(66f)

    init {
        helper.setChartGestureListener(this)
    }

    /**
     * Returns (max, min) of the plotted ratio for the current classify. With an empty or absent
     * list the pair stays (-Double.MAX_VALUE, Double.MAX_VALUE). drawLine only calls this after
     * checking its list is non-empty.
     */
    private fun calculateMaxMin(): Pair<Double, Double> {
        val isGrossProfitData = chartClassify == grossProfit
        var max = -Double.MAX_VALUE
        var min = Double.MAX_VALUE
        // Gross profit points use grossProfitRatioCompute and the other kinds use
        // amountRatioCompute, the same values drawLine plots, so the computed range fits the
        // points exactly.
        if (isGrossProfitData) {
            dataSource?.grossProfit?.forEach {
                if (it.grossProfitRatioCompute() > max) {
                    max = it.grossProfitRatioCompute()
                }
                if (it.grossProfitRatioCompute() < min) {
                    min = it.grossProfitRatioCompute()
                }
            }
        } else {
            val list = when (chartClassify) {
                manage -> dataSource?.manage
                finance -> dataSource?.finance
                sale -> dataSource?.sale
                develop -> dataSource?.develop
                else -> null
            }
            list?.forEach {
                if (it.amountRatioCompute() > max) {
                    max = it.amountRatioCompute()
                }
                if (it.amountRatioCompute() < min) {
                    min = it.amountRatioCompute()
                }
            }
        }
        return Pair(max, min)
    }

    /**
     * Recomputed on every doInvalidate because both the view width and the active list can change
     * between redraws.
     */
    private fun calculateMaxTranslate() {
        val list: List<*>? = when (chartClassify) {
            manage -> dataSource?.manage
            finance -> dataSource?.finance
            grossProfit -> dataSource?.grossProfit
            sale -> dataSource?.sale
            develop -> dataSource?.develop
            else -> null
        }
        if (chartClassify in listOf(manage, finance, grossProfit, sale, develop)) {
            // Each item beyond the five visible ones adds one column (as drawn) of scroll, plus a
            // 16dp margin. Example: 8 items allow 3 columns + 16dp. Five or fewer items clamp to 0.
            maxTranslateOffset = max(((list?.size ?: 0) - 5).toFloat() * ((width.toFloat() - DensityUtil.dp(16f)) / 5) + DensityUtil.dp(16f), 0f)
        }
    }


    /**
     * Draws five horizontal grid lines that split the 146dp plot height into four bands, starting
     * 2dp from the top.
     */
    private fun drawBackgroundDivider(canvas: Canvas) {
        val gridLineY = DensityUtil.dp(2f).toFloat()
        val gridLineSpan = DensityUtil.dp(146f) / 4
        // 横线
        arrayOf(gridLineY, gridLineY + gridLineSpan, gridLineY + 2 * gridLineSpan, gridLineY + 3 * gridLineSpan, gridLineY + 4 * gridLineSpan).forEach {
            canvas.drawLine(0f, it, width.toFloat(), it, DrawToolHelper.gridLinePaint)
        }
    }


    private fun drawDevelop(canvas: Canvas) {
        drawExpenseItem(canvas, dataSource?.develop)
    }

    /**
     * Builds one ExpenseLine (computed amount ratio, year, period label) and one ExpenseSheet (raw
     * amount, amountRatio, yearOnYearOriginal) per item, in list order. Because both lists keep
     * that order, table column i lines up under point i. The table starts at 192dp, below the
     * 146dp plot and its labels.
     */
    private fun drawExpenseItem(canvas: Canvas, list: List<ExpenseItem>?) {
        if (list.isNullOrEmpty()) {
            drawEmpty(canvas)
            return
        }
        val lineValues = ArrayList<ExpenseLine>()
        val sheetValues = ArrayList<ExpenseSheet>()
        list.forEach {
            lineValues.add(
                ExpenseLine(
                    it.amountRatioCompute(),
                    it.reportYear,
                    it.reportPeriodStr
                )
            )
            sheetValues.add(
                ExpenseSheet(
                    it.amount,
                    it.amountRatio,
                    it.yearOnYearOriginal
                )
            )
        }
        drawLine(canvas, lineValues)
        drawSheet(DensityUtil.dp(192f).toFloat(), sheetValues, canvas)
    }


    private fun drawFinance(canvas: Canvas) {
        drawExpenseItem(canvas, dataSource?.finance)
    }

    /**
     * Same flow as drawExpenseItem, but takes the gross profit fields and grossProfitRatioCompute
     * for each item.
     */
    private fun drawGrossProfit(canvas: Canvas) {
        val list = dataSource?.grossProfit
        if (list.isNullOrEmpty()) {
            drawEmpty(canvas)
            return
        }
        val lineValues = ArrayList<ExpenseLine>()
        val sheetValues = ArrayList<ExpenseSheet>()
        list.forEach {
            lineValues.add(
                ExpenseLine(
                    it.grossProfitRatioCompute(),
                    it.reportYear,
                    it.reportPeriodStr
                )
            )
            sheetValues.add(
                ExpenseSheet(
                    it.grossProfit,
                    it.grossProfitRatio,
                    it.yearOnYearOriginal
                )
            )
        }
        drawLine(canvas, lineValues)
        drawSheet(DensityUtil.dp(192f).toFloat(), sheetValues, canvas)
    }

    /**
     * Plots points right to left, the last value at the right edge, and joins them with a path.
     * The range is padded by 7/86 on each side so that no point touches the plot's top or bottom
     * edge.
     */
    private fun drawLine(canvas: Canvas, lineValues: List<ExpenseLine>) {
        if (lineValues.isEmpty()) {
            drawEmpty(canvas)
            return
        }
        drawBackgroundDivider(canvas)
        val maxMin = calculateMaxMin()
        val lineHeight = DensityUtil.dp(2f)
        val lineRectHeight = DensityUtil.dp(146f).toFloat()

        val lineRectWidth = width.toFloat()
        val maxItemCount = 5
        val singleItemWidth = (lineRectWidth - DensityUtil.dp(16f)) / maxItemCount
        // centerX works out to width - singleItemWidth / 2 - 2dp + translateOffset for the last
        // point. A positive offset shifts every point right and brings earlier items into view
        // from the left.
        var drawX = width.toFloat() - singleItemWidth / 2 + DensityUtil.dp(12f) + translateOffset
        val lineWidth = DensityUtil.dp(12f).toFloat()
        val valueHeight = DensityUtil.dp(4f).toFloat()
        val padding = (maxMin.first - maxMin.second)
        // Example: max 30 and min 10 give padding 20 and padding5 about 1.63, so the scale runs
        // from 8.37 to 31.63. A value of 30 then gets heightPercent (31.63 - 30) / 23.26 ≈ 0.07,
        // which places it near the top.
        val padding5 = padding / 86 * 7
        val valueMax = (maxMin.first + padding5)
        val valueMin = (maxMin.second - padding5)
        val path = Path()
        val paint = Paint().apply {
            style = Paint.Style.FILL
            color = DrawToolHelper.orangeBarColor
            strokeWidth = DensityUtil.dp(1f).toFloat()
            isAntiAlias = true
        }
        val r = DensityUtil.dp(3f).toFloat()
        // points are laid out from the right edge towards the left
        for (index in lineValues.indices.reversed()) {
            val line = lineValues[index]
            val centerX = drawX - lineWidth - valueHeight / 2
            // The year and period labels sit at fixed raw-pixel offsets of 48 and 96 below the
            // plot area, not at dp offsets.
            canvas.drawText(line.reportYear.toString(), centerX - DrawToolHelper.barValuePaint.measureText(line.reportYear.toString()) / 2, lineRectHeight + lineHeight + 48, DrawToolHelper.barValuePaint)
            canvas.drawText(line.reportPeriodStr, centerX - DrawToolHelper.bottomLabelPaint.measureText(line.reportPeriodStr) / 2, lineRectHeight + lineHeight + 96, DrawToolHelper.bottomLabelPaint)
            // 0 maps to the top of the plot and 1 to the bottom. A single point, or all-equal
            // values, makes max equal min, and the point is centred vertically.
            val heightPercent = if (valueMax == valueMin) 0.5 else (valueMax - line.value) / (valueMax - valueMin)
            val drawY = (heightPercent * lineRectHeight).toFloat()
            // The first point drawn (the last list item) starts the path, and each later point
            // extends it leftwards.
            if (path.isEmpty) {
                path.moveTo(centerX, drawY)
            } else {
                path.lineTo(centerX, drawY)
            }
            canvas.drawCircle(centerX, drawY, r, paint)
            drawX -= singleItemWidth
        }
        // The path is drawn after the dots with the same paint switched to STROKE, so the polyline
        // is stroked rather than filled as a polygon.
        paint.style = Paint.Style.STROKE
        canvas.drawPath(path, paint)
    }

    private fun drawManage(canvas: Canvas) {
        drawExpenseItem(canvas, dataSource?.manage)
    }

    private fun drawSale(canvas: Canvas) {
        drawExpenseItem(canvas, dataSource?.sale)
    }

    /**
     * Draws a bordered table of three rows (amount, ratio, year-on-year) with at least five
     * columns aligned to drawLine's columns, shifted by translateOffset. Missing values and
     * padding columns show "--". Legend markers are drawn last in the left margin.
     */
    private fun drawSheet(beginY: Float, list: List<ExpenseSheet>, canvas: Canvas) {
        val textHeight = DensityUtil.dp(16f).toFloat()
        val rowHeight = DensityUtil.dp(30f).toFloat()
        val iconSize = DensityUtil.dp(8f).toFloat()

        val maxItemWidth = (width.toFloat() - DensityUtil.dp(16f)) / 5
        // The table always spans at least five columns, so short lists still fill the visible
        // width.
        val maxItemCount = maxOf(list.size, 5)
        val maxWidth = maxItemCount * maxItemWidth
        // draw border line
        canvas.drawRoundRect(RectF(width - maxWidth + translateOffset, beginY, width - 1 + translateOffset, beginY + rowHeight * 3), 12f, 12f, DrawToolHelper.gridLinePaint)


        // draw horizontal line
        arrayOf(beginY + rowHeight, beginY + 2 * rowHeight).forEach {
            canvas.drawLine(width - maxWidth + translateOffset, it, width - 1 + translateOffset, it, DrawToolHelper.gridLinePaint)
        }

        var drawX = width - maxItemWidth
        val centerY = beginY + rowHeight / 2
        val drawY = centerY + 12
        // 没有数据的填空值
        val space = maxItemCount - list.size
        val empty = ExpenseSheet(null, null, null)
        for (position in maxItemCount - 1 downTo 0) {
            // 总金额
            val centerX = drawX + maxItemWidth / 2
            val item = if (position - space < 0) empty else list[position - space]
            val total = if (item.amount == null) {
                "--"
            } else {
                CalculateHelper.formatDisplayValue(item.amountCompute(), 2)
            }
            // 占比
            val ratio = if (item.ratio == null) {
                "--"
            } else {
                "${NumberFormatUtil2.format(item.ratioCompute(), 2)}%"
            }
            // Each text is shrunk from 13 to 10 dip when it is at least 80% of the column width.
            // The first measure uses whatever size the paint already has, and color and size are
            // reset at the end of each column so the next column starts from 13 dip and
            // valueColor.
            DrawToolHelper.barValuePaint.let {
                var measureText = it.measureText(total)
                if (measureText >= maxItemWidth * 0.8) {
                    it.textSize = DensityUtil.convert(10f, (TypedValue.COMPLEX_UNIT_DIP))
                    measureText = it.measureText(total)
                }
                it.color = DrawToolHelper.valueColor
                canvas.drawText(total, centerX - measureText / 2 + translateOffset, drawY, DrawToolHelper.barValuePaint)

                it.textSize = DensityUtil.convert(13f, (TypedValue.COMPLEX_UNIT_DIP))
                measureText = it.measureText(ratio)
                if (measureText >= maxItemWidth * 0.8) {
                    it.textSize = DensityUtil.convert(10f, (TypedValue.COMPLEX_UNIT_DIP))
                    measureText = it.measureText(ratio)
                }
                canvas.drawText(ratio, centerX - measureText / 2 + translateOffset, drawY + rowHeight, it)

                DrawToolHelper.barValuePaint.textSize = DensityUtil.convert(13f, (TypedValue.COMPLEX_UNIT_DIP))
                val yearOnYear = if (item.yearOnYear == null) {
                    "--"
                } else {
                    "${NumberFormatUtil2.format(item.yearOnYearCompute() * 100, 2)}%"
                }
                measureText = it.measureText(yearOnYear)
                // Year-on-year text is red when positive, valueColor when exactly zero and green
                // when negative.
                when {
                    item.yearOnYearCompute() > 0 -> {
                        it.color = DrawToolHelper.red
                    }
                    item.yearOnYearCompute() == 0.0 -> {
                        it.color = DrawToolHelper.valueColor
                    }
                    else -> {
                        it.color = DrawToolHelper.green
                    }
                }

                if (measureText >= maxItemWidth * 0.8) {
                    it.textSize = DensityUtil.convert(10f, (TypedValue.COMPLEX_UNIT_DIP))
                    measureText = it.measureText(yearOnYear)
                }
                canvas.drawText(yearOnYear, centerX - measureText / 2 + translateOffset, drawY + 2 * rowHeight, it)

                // Vertical separators sit between columns, at the left edge of each column except
                // the rightmost. Its right edge is covered by the border.
                if (position != maxItemCount - 1) {
                    canvas.drawLine(width - (maxItemCount - 1 - position) * maxItemWidth + translateOffset, beginY, width - (maxItemCount - 1 - position) * maxItemWidth + translateOffset, beginY + rowHeight * 3, DrawToolHelper.gridLinePaint)
                }

                it.color = DrawToolHelper.valueColor
                it.textSize = DensityUtil.convert(13f, (TypedValue.COMPLEX_UNIT_DIP))
            }
            drawX -= maxItemWidth

        }

        // 几个标题
        val titleBgRect = RectF(0f, beginY - 10, textHeight - 10, beginY + rowHeight * 3)
        // The icons are vertically centred on the first row's centre, then offset by one row
        // height for the second row.
        val iconRadius = iconSize / 2
        val image1 = RectF(0f, centerY - iconRadius, iconSize, centerY + iconRadius)
        val image2 = RectF(0f, centerY - iconRadius + rowHeight, iconSize, centerY + iconRadius + rowHeight)

        // Drawn after the columns: a white strip over the left margin, then a blue rounded square
        // on the amount row, an orange one on the ratio row and a yellow circle centred in the
        // year-on-year row.
        DrawToolHelper.barPaint.let {
            it.color = DrawToolHelper.whiteColor
            canvas.drawRect(titleBgRect, it)

            it.color = DrawToolHelper.blueBarColor
            canvas.drawRoundRect(image1, 3f, 3f, it)

            it.color = DrawToolHelper.orangeBarColor
            canvas.drawRoundRect(image2, 3f, 3f, it)

            it.color = DrawToolHelper.yellowBarColor
            canvas.drawCircle(iconRadius, beginY + rowHeight * 2.5f, iconRadius, it)
        }
    }

    /**
     * Refreshes the scroll limit before redrawing, so the clamping in onChartTranslate reflects
     * the current list size and width.
     */
    override fun doInvalidate() {
        calculateMaxTranslate()
        invalidate()
    }

    override fun initData(d: JsonObject?) {
        unzipBalanceSheetData(d)
    }

    /**
     * Empty means the active list is null or has no items. An unrecognised classify counts as not
     * empty.
     */
    override fun isDataEmpty(): Boolean {
        val list: Collection<*>? = when (chartClassify) {
            manage -> dataSource?.manage
            finance -> dataSource?.finance
            grossProfit -> dataSource?.grossProfit
            sale -> dataSource?.sale
            develop -> dataSource?.develop
            else -> return false
        }
        return list == null || list.isEmpty()
    }

    /**
     * The offset is reset because the new category's list may be shorter than the current scroll
     * allows.
     */
    override fun onChartClassifyChanged(classify: String) {
        this.chartClassify = classify
        translateOffset = 0f
        doInvalidate()
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchHelper.ChartGesture?) {
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    /**
     * Adds dX to the offset and clamps it to [0, maxTranslateOffset]. The parent is asked not to
     * intercept touches during the drag, and onChartGestureEnd releases that request.
     */
    override fun onChartTranslate(me: MotionEvent?, dX: Float) {
        super.onChartTranslate(me, dX)
        parent?.requestDisallowInterceptTouchEvent(true)
        translateOffset += dX
        if (translateOffset < 0) {
            translateOffset = 0f
        }
        if (translateOffset > maxTranslateOffset) {
            translateOffset = maxTranslateOffset
        }
        doInvalidate()
    }

    /**
     * With no entry for the current period, only the empty state is drawn. Otherwise one category
     * is drawn per frame.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            if (dataSource == null) {
                drawEmpty(it)
                return
            }
            when (chartClassify) {
                manage -> {
                    drawManage(it)
                }
                finance -> {
                    drawFinance(it)
                }
                grossProfit -> {
                    drawGrossProfit(it)
                }
                sale -> {
                    drawSale(it)
                }
                develop -> {
                    drawDevelop(it)
                }
            }
        }
    }

    /**
     * Selects an already parsed entry without re-parsing. An unknown period sets dataSource to
     * null, so the chart shows the empty state.
     */
    override fun onPeriodChanged(period: Int) {
        this.reportPeriodCategory = period
        dataSource = chartDateSource[period]
        translateOffset = 0f
        doInvalidate()
    }

    /**
     * State is cleared first, so a null object, a missing or JSON-null "list", or a list without
     * the current period all leave the chart empty.
     */
    override fun unzipBalanceSheetData(d: JsonObject?) {
        chartDateSource.clear()
        dataSource = null
        d ?: return
        currency = d.get("currency")?.asString.orEmpty()
        val list = Gson().fromJson<ArrayList<ExpenseRatio?>>(d.get("list")?.takeIf { !it.isJsonNull }?.asJsonArray ?: return, object : TypeToken<ArrayList<ExpenseRatio?>>() {}.type)
        list.forEach {
            // Null elements in the parsed array are skipped.
            it ?: return@forEach
            chartDateSource[it.reportPeriodCategory] = it
        }
        dataSource = chartDateSource[reportPeriodCategory]
    }

    /**
     * A null classify falls back to grossProfit. The period entry is re-selected and the scroll
     * reset before the redraw.
     */
    override fun updateCategoryAndClassify(reportPeriodCategory: Int, chartClassify: String?) {
        this.reportPeriodCategory = reportPeriodCategory
        this.chartClassify = chartClassify ?: grossProfit
        dataSource = chartDateSource[reportPeriodCategory]
        translateOffset = 0f
        doInvalidate()
    }
}
