/*
 * Draws a horizontally scrollable cash-flow bar chart with a two-row table below it showing each
 * period's amount and year-on-year change. unzipBalanceSheetData parses a JSON payload into one
 * CashFlow per reportPeriodCategory. The current period picks dataSource, and chartClassify picks
 * which of its four lists is drawn. onDraw turns that list into BarModels for drawBarChart, which
 * scales the bars and then hands off to drawSheet for the table. Drags from ChartTouchHelper move
 * translateOffset within the limit that doInvalidate recomputes before every redraw.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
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
import com.valvolin.chart.model.CashFlow
import com.valvolin.chart.model.CashItem
import com.valvolin.chart.model.amountCompute
import com.valvolin.chart.model.yearOnYearOriginalCompute
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.NumberFormatUtil2
import kotlin.math.abs
import kotlin.math.max

/**
 * A gesture-driven chart view. Its state is the parsed data map, the selected period and classify,
 * and the scroll offset and scroll limit inherited from SimpleGestureChart.
 */
class CashFlowChart(context: Context, attrs: AttributeSet? = null) : SimpleGestureChart(context, attrs) {


    /**
     * Replaced on each parse by the payload's "currency" string.
     */
    private var currency: String = "CNY"

    /**
     * The init block registers this chart as the helper's gesture listener, so drags come back
     * through onChartTranslate and onChartGestureEnd.
     */
    private val helper = ChartTouchHelper(this)

    /**
     * The CashFlow for the current reportPeriodCategory. It is null before parsing, or when the
     * payload has no entry for that period; onDraw then draws the empty state.
     */
    private var dataSource :CashFlow? = null
    /**
     * Keyed by reportPeriodCategory. If the payload repeats a category, the later entry overwrites
     * the earlier one.
     */
    private val chartDateSource = HashMap<Int,CashFlow>()

    /**
     * 当前显示的是几季报
     * 默认是4
     */
    private var reportPeriodCategory : Int = 4

    /**
     * These keys are the valid chartClassify values. Each one selects the same-named list of the
     * CashFlow in every when-branch of this class.
     */
    companion object {
        //经营活动现金流
        const val  operatingCashFlow = "operatingCashFlow"
        //投资活动现金流
        const val  investingCashFlow = "investingCashFlow"
        //筹资活动现金流
        const val  financingCashFlow = "financingCashFlow"
        //自由现金流
        const val  freeCashFlow = "freeCashFlow"
    }

    //当前图表显示的是哪个 **Classify
    private var chartClassify = operatingCashFlow

    /**
     * Two 26dp bars plus 14dp. The scroll limit uses the drawn column, (width - 16dp) / 5, instead.
     */
    private val doubleItemWidth : Int = DensityUtil.dp(26 * 2f + 14)

    init {
        helper.setChartGestureListener(this)
    }


    /**
     * True when the selected list is null or empty, which includes dataSource being null. An
     * unrecognised classify reports false.
     */
    override fun isDataEmpty(): Boolean {
        return when (chartClassify) {
            operatingCashFlow -> {
                val list = dataSource?.operatingCashFlow
                list == null || list.isEmpty()
            }
            investingCashFlow -> {
                val list = dataSource?.investingCashFlow
                list == null || list.isEmpty()
            }
            freeCashFlow -> {
                val list = dataSource?.freeCashFlow
                list == null || list.isEmpty()
            }
            financingCashFlow -> {
                val list = dataSource?.financingCashFlow
                list == null || list.isEmpty()
            }
            else -> {
                false
            }
        }
    }


    /**
     * 计算能够滑动的最大偏移量
     */
    private fun calculateMaxTranslate() {
        // A null dataSource or an unknown classify yields an empty list, so the limit below
        // becomes 0 and scrolling is disabled.
        val currentList  = when(chartClassify) {
            operatingCashFlow -> dataSource?.operatingCashFlow ?: ArrayList()
            investingCashFlow -> dataSource?.investingCashFlow ?: ArrayList()
            financingCashFlow -> dataSource?.financingCashFlow ?: ArrayList()
            freeCashFlow -> dataSource?.freeCashFlow ?: ArrayList()
            else -> ArrayList()
        }
        // Scrolling opens only past five items, one column (as drawn) each, plus 16dp. For
        // example, 8 items give 3 columns + dp(16); five or fewer give 0.
        maxTranslateOffset = max((currentList.size - 5).toFloat() * ((width.toFloat() - DensityUtil.dp(16f)) / 5) + DensityUtil.dp(16f), 0f)
    }

    /**
     * Returns (max, min) of amountCompute over the selected CashItem list. These match the
     * BarModel values, because every draw* method builds each BarModel's value from amountCompute
     * of the same list.
     */
    private fun calculateMaxMin() : Pair<Double,Double>{
        val currentList = when(chartClassify) {
            operatingCashFlow -> dataSource?.operatingCashFlow ?: ArrayList()
            investingCashFlow -> dataSource?.investingCashFlow ?: ArrayList()
            financingCashFlow -> dataSource?.financingCashFlow ?: ArrayList()
            freeCashFlow -> dataSource?.freeCashFlow ?: ArrayList()
            else -> ArrayList()
        }
        // Starting at opposite extremes lets the first item set both bounds. For example, amounts
        // [3, -1, 5] give (5, -1); an empty list would return the extremes themselves.
        var max = - Double.MAX_VALUE
        var min = Double.MAX_VALUE

        currentList.forEach {
            if (it.amountCompute() > max)  max = it.amountCompute()
            if (it.amountCompute() < min)  min = it.amountCompute()
        }
        return Pair(max, min)
    }

    /**
     * 绘制五根背景分割线
     */
    private fun drawBackgroundDivider(canvas: Canvas){
        // Splits the 146dp plot into 4 bands, giving five lines from 2dp to 148dp. These match
        // offset and chartHeight in drawBarChart, so the top line sits at offset and the bottom
        // line at chartHeight + offset.
        val partHeight = DensityUtil.dp(146f) / 4
        val offset = DensityUtil.dp(2f).toFloat()
        val xPositions = intArrayOf(0,width)
        val yPositions = floatArrayOf(offset,offset + partHeight * 1,offset + partHeight * 2,offset + partHeight * 3,offset + partHeight * 4)
        for (y in yPositions)
            canvas.drawLine(xPositions[0].toFloat(),y,xPositions[1].toFloat(),y, DrawToolHelper.gridLinePaint)
    }

    /**
     * 绘制报表
     */
    private fun drawSheet(beginY: Float,itemWidth:Float,data :ArrayList<BarModel>,canvas: Canvas) {
        //padding、height
        val cornorRadius = DensityUtil.dp(16f).toFloat()
        val topTextFieldHeight = DensityUtil.dp(30f).toFloat()
        val bottomTextFieldHeight = DensityUtil.dp(8f).toFloat()

        //最近5年的总宽度
        val fiveYearWidth = max(data.size,5)  * itemWidth
        // A rounded border spanning max(n, 5) columns and ending at the right edge, shifted by
        // translateOffset. It is two rows tall: amounts on top, year-on-year values below.
        val total =  RectF(width - fiveYearWidth +  translateOffset,beginY,width - 1f + translateOffset,beginY + 2 * topTextFieldHeight)
        canvas.drawRoundRect(total,12f,12f, DrawToolHelper.gridLinePaint)

        //绘制顶部横线
        canvas.drawLine(width - fiveYearWidth  + translateOffset,beginY + topTextFieldHeight, width - 1f + translateOffset, beginY + topTextFieldHeight, DrawToolHelper.gridLinePaint)


        // currentList[0] is read below for the placeholder, so the list must not be empty.
        // drawBarChart returns before reaching here when its data, which is built from this same
        // list, is empty.
        val currentList = when(chartClassify) {
            operatingCashFlow -> dataSource?.operatingCashFlow ?: ArrayList()
            investingCashFlow -> dataSource?.investingCashFlow ?: ArrayList()
            financingCashFlow -> dataSource?.financingCashFlow ?: ArrayList()
            freeCashFlow -> dataSource?.freeCashFlow ?: ArrayList()
            else -> ArrayList()
        }

        // Columns are filled right to left, starting from the rightmost one.
        var currentStartX = width - itemWidth

        //第一行文字的baseline
        val baseLineA = beginY + topTextFieldHeight / 2 + 12


        //因为不是5年整,用于补足空缺的数据
        val placeHolderModel = CashItem(null, null, "--", currentList[0].reportPeriod, 1970)
        // 需要补位的数目
        val placeHolderCount = max(data.size,5) - currentList.size
        //index倒叙
        val dataSize: Int = max(data.size,5) - 1
        // index dataSize is the rightmost column. With 3 items, indices 4, 3, 2 map to items 2, 1,
        // 0, and indices 1, 0 take the placeholder. Placeholders therefore sit at the left, and
        // the last list item sits at the right.
        for (index in dataSize downTo 0) {
            val cx = currentStartX + itemWidth / 2
            val cy = baseLineA
            //顶部文字
            //数据不足时补齐窟窿
            val currentIndex = index - placeHolderCount
            val currentModel = if (currentIndex < 0) {
                placeHolderModel
            } else {
                currentList[currentIndex]
            }

            val firstText = if (currentModel.amount == null) {
                "--"
            } else {
                CalculateHelper.formatDisplayValue(currentModel.amountCompute(),2)
            }
            val firstTextWidth = DrawToolHelper.barValuePaint.measureText(firstText)
            // The value color is set before the amount because this paint is shared and the
            // previous iteration left a year-on-year color on it.
            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            canvas.drawText(firstText,cx - firstTextWidth /2 + translateOffset, cy,DrawToolHelper.barValuePaint)

            //底部文字
            if (currentModel.yearOnYearOriginalCompute() > 0){
                // Positive growth is red and exactly zero keeps the value color. Negative growth
                // is green, as is any value that is neither > 0 nor == 0, such as NaN.
                DrawToolHelper.barValuePaint.color = DrawToolHelper.red
            }else if (currentModel.yearOnYearOriginalCompute() == 0.0) {
                DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            } else {
                DrawToolHelper.barValuePaint.color = DrawToolHelper.green
            }
            val secondText = if (currentModel.yearOnYearOriginal == null) {
                "--"
            } else {
                // Ratio to percent with two decimals, e.g. 0.1234 becomes "12.34%".
                NumberFormatUtil2.format(currentModel.yearOnYearOriginalCompute() * 100,2) + "%"
            }
            val secondTextWidth = DrawToolHelper.barValuePaint.measureText(secondText)
            canvas.drawText(secondText,cx - secondTextWidth /2 + translateOffset, cy + topTextFieldHeight,DrawToolHelper.barValuePaint)

            //清除画笔的颜色
            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            //绘制分割线
            if (index != dataSize) {
                // Draws the column's right edge, which equals width - (dataSize - index) *
                // itemWidth. The rightmost column is skipped because the rounded border already
                // closes it.
                canvas.drawLine(width - (dataSize -index) * itemWidth  + translateOffset,beginY, width - (dataSize -index)* itemWidth + translateOffset, beginY + 2 * topTextFieldHeight, DrawToolHelper.gridLinePaint)
            }
            currentStartX -= itemWidth
        }

        //绘制左侧标注
        //底色
        val redRect = RectF(0f,beginY - 10f,cornorRadius - 10f,beginY + 3 * topTextFieldHeight)
        // The white strip is drawn after the columns, so it covers anything scrolled under the
        // left edge. The blue square then marks the amount row and the yellow dot marks the
        // year-on-year row.
        val blueRect = RectF(0f,beginY + topTextFieldHeight / 2 - bottomTextFieldHeight / 2,bottomTextFieldHeight,beginY + topTextFieldHeight / 2 + bottomTextFieldHeight / 2)
        DrawToolHelper.barPaint.color = DrawToolHelper.whiteColor
        canvas.drawRect(redRect,DrawToolHelper.barPaint)

        //蓝色方块
        DrawToolHelper.barPaint.color = DrawToolHelper.blueBarColor
        canvas.drawRoundRect(blueRect,3f,3f,DrawToolHelper.barPaint)

        //黄色圆点
        DrawToolHelper.barPaint.color = DrawToolHelper.yellowBarColor
        canvas.drawCircle(bottomTextFieldHeight / 2,beginY + topTextFieldHeight * 1.5f,bottomTextFieldHeight / 2,DrawToolHelper.barPaint)
    }

    /**
     * 绘制柱状图
     */
    private fun drawBarChart(canvas :Canvas,data :ArrayList<BarModel>){
        // Empty data draws nothing, not even the zero line or the table.
        if (data.size == 0) {
            return
        }
        //计算最高值的最低值的遍历
        val (maxValue,minValue) = calculateMaxMin()
        //图表顶部流出两个像素的坐标
        val offset = DensityUtil.dp(2f).toDouble()
        //图表总高度
        val chartHeight = DensityUtil.dp(146f).toFloat()
        //数值跨度和0线的Y坐标
        val valueRange: Double
        val zeroPoint: Double
        // Places the zero line. All ≤ 0 puts it at the top; all ≥ 0 puts it at the bottom. Mixed
        // signs split the height proportionally: max 30 and min -10 put zero at 146dp × 30/40 =
        // 109.5dp, plus offset.
        if (maxValue <= 0) {
            valueRange = max(abs(maxValue), abs(minValue))
            zeroPoint = offset
        } else if (minValue >= 0) {
            valueRange = max(abs(maxValue), abs(minValue))
            zeroPoint = chartHeight + offset
        } else {
            valueRange = maxValue - minValue
            zeroPoint = chartHeight * maxValue / (maxValue - minValue) + offset
        }
        //顶部预留空间
        val barAreaHeight = valueRange / 0.93f

        //绘制0线
        val startCx = width.toFloat()
        val zeroLineY = zeroPoint.toFloat()
        canvas.drawLine(0f,zeroLineY,startCx, zeroLineY , DrawToolHelper.gridLinePaint)

        // A bar at most 12 px long is drawn as a plain rectangle. A longer bar gets a 12 px
        // rounded cap plus a square body.
        val defaultBarMinimumHeight = 12f

        val barWidth = DensityUtil.dp(24f).toFloat()
        // Each column is one fifth of width minus 16dp. cx is the right edge of the first bar: the
        // column centre plus 12dp, which is half the 24dp bar, so the bar is centred in its
        // column.
        val itemWidth = (width.toFloat() - DensityUtil.dp(16f)) / 5
        var cx = width.toFloat() - itemWidth / 2 + DensityUtil.dp(12f) + translateOffset


        // Reversed so the last list item is drawn rightmost, matching drawSheet's column order.
        for(dataModel in data.asReversed()) {
            //数据
            val currentValue = dataModel.value

            //高度
            var currentY: Double

            DrawToolHelper.barPaint.color = DrawToolHelper.blueBarColor


            //先算Y坐标
            //全部小于等于0
            if (maxValue <= 0 ) {
                currentY = zeroPoint + abs(currentValue) / barAreaHeight * chartHeight
            } else if (minValue >= 0){ //全部大于等于0
                // Equivalent to offset + chartHeight × (1 - value / barAreaHeight), measured up
                // from the bottom zero line.
                currentY = chartHeight * ((barAreaHeight - currentValue) / barAreaHeight) + offset
            } else { //穿越,有正有负
                if (currentValue >= 0) { //大于等于0
                    currentY = zeroPoint - currentValue / barAreaHeight * chartHeight
                } else { //小于0
                    currentY = zeroPoint + abs(currentValue) / barAreaHeight * chartHeight
                }
            }

            //判定bar的下方有没有空间绘制圆角
            if (abs(currentY - zeroPoint) <= 12) {
                canvas.drawRect(RectF(cx - barWidth ,currentY.toFloat(),cx, zeroLineY),DrawToolHelper.barPaint)
            } else {
                val topRect: RectF
                val bottomRect: RectF
                val diffY: Float
                //向下
                if (currentY < zeroPoint) {
                    diffY = defaultBarMinimumHeight
                } else { //向上
                    diffY = -defaultBarMinimumHeight
                }
                topRect = RectF(cx - barWidth ,currentY.toFloat(),cx,currentY.toFloat() + diffY)
                // The body starts halfway into the cap, so it paints over the cap's rounded
                // corners on the zero-line side and only the outer end stays rounded.
                bottomRect = RectF(cx - barWidth ,currentY.toFloat() + diffY / 2,cx,zeroLineY)
                canvas.drawRoundRect(topRect,6f,6f,DrawToolHelper.barPaint)
                canvas.drawRect(bottomRect,DrawToolHelper.barPaint)
            }

            //绘制顶部文字
            val centerTextX = cx - barWidth / 2
            val yearTextWidth = DrawToolHelper.barValuePaint.measureText(dataModel.reportYear)
            // The year label sits 48 px below the plot bottom, and the period label sits 96 px
            // below it.
            canvas.drawText(dataModel.reportYear,centerTextX - yearTextWidth / 2, 48 + chartHeight + offset.toFloat(),DrawToolHelper.barValuePaint)
            //绘制底部文字
            val dateTextWidth = DrawToolHelper.bottomLabelPaint.measureText(dataModel.reportPeriodStr)
            canvas.drawText(dataModel.reportPeriodStr,centerTextX - dateTextWidth / 2, 96 + chartHeight + offset.toFloat(),DrawToolHelper.bottomLabelPaint)
            cx -= itemWidth
        }
        // The table starts 193dp from the top, below both label rows.
        val sheetBaseLine = DensityUtil.dp(193f).toFloat()
        drawSheet(sheetBaseLine,itemWidth,data,canvas)
    }

    /**
     * 绘制经营活动数据
     */
    private fun drawOperatingCashFlow(canvas :Canvas){
        // Each draw* method maps its CashItems in order to BarModel(amount, year text, period
        // text, year-on-year ratio) before drawing.
        val operatingCashFlow = dataSource?.operatingCashFlow
        if (operatingCashFlow.isNullOrEmpty()) {
            drawEmpty(canvas)
            return
        }
        val operatingCashFlowModel = ArrayList<BarModel>()
        operatingCashFlow.forEach {
            val barModel = BarModel(it.amountCompute(),it.reportYear.toString(),it.reportPeriodStr,it.yearOnYearOriginalCompute())
            operatingCashFlowModel.add(barModel)
        }
        drawBarChart(canvas,operatingCashFlowModel)
    }

    /**
     * 绘制投资活动数据
     */
    private fun drawInvestingCashFlow(canvas :Canvas) {
        val investingCashFlow = dataSource?.investingCashFlow
        if (investingCashFlow.isNullOrEmpty()) {
            drawEmpty(canvas)
            return
        }
        val investingCashFlowModel = ArrayList<BarModel>()
        investingCashFlow.forEach {
            val barModel = BarModel(it.amountCompute(),it.reportYear.toString(),it.reportPeriodStr,it.yearOnYearOriginalCompute())
            investingCashFlowModel.add(barModel)
        }
        drawBarChart(canvas,investingCashFlowModel)
    }

    /**
     * 绘制筹资活动数据
     */
    private fun drawFinancingCashFlow(canvas :Canvas) {
        val financingCashFlow = dataSource?.financingCashFlow
        if (financingCashFlow.isNullOrEmpty()) {
            drawEmpty(canvas)
            return
        }
        val financingCashFlowModel = ArrayList<BarModel>()
        financingCashFlow.forEach {
            val barModel = BarModel(it.amountCompute(),it.reportYear.toString(),it.reportPeriodStr,it.yearOnYearOriginalCompute())
            financingCashFlowModel.add(barModel)
        }
        drawBarChart(canvas,financingCashFlowModel)
    }

    /**
     * 绘制自由现金流
     */
    private fun drawFreeCashFlow(canvas :Canvas){
        val freeCashFlow = dataSource?.freeCashFlow
        if (freeCashFlow.isNullOrEmpty()) {
            drawEmpty(canvas)
            return
        }
        val freeCashFlowModel = ArrayList<BarModel>()
        freeCashFlow.forEach {
            val barModel = BarModel(it.amountCompute(), it.reportYear.toString(), it.reportPeriodStr, it.yearOnYearOriginalCompute())
            freeCashFlowModel.add(barModel)
        }
        drawBarChart(canvas, freeCashFlowModel)
    }

    /**
     * super draws first. A recognised classify with an empty list falls to drawEmpty inside its
     * draw* method, while an unknown classify adds nothing.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        if (dataSource == null) {
            drawEmpty(canvas)
            return
        }

        when(chartClassify) {
            operatingCashFlow -> drawOperatingCashFlow(canvas)
            investingCashFlow -> drawInvestingCashFlow(canvas)
            financingCashFlow -> drawFinancingCashFlow(canvas)
            freeCashFlow -> drawFreeCashFlow(canvas)
        }
    }

    /**
     * dX accumulates into translateOffset, which is clamped to [0, maxTranslateOffset]. Positive
     * offsets move the content right to reveal earlier columns on the left.
     */
    override fun onChartTranslate(me: MotionEvent?, dX: Float) {
        super.onChartTranslate(me, dX)
        // Keeps the parent from taking over the drag; onChartGestureEnd releases it.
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

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchHelper.ChartGesture?) {
        //松手后让出事件
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    /**
     * 初始化图表数据
     *
     */
    override fun initData(data: JsonObject?) {
        unzipBalanceSheetData(data)
    }

    /**
     * 刷新当前的数据状态
     */
    override fun doInvalidate() {
        // Recomputed on every refresh because the width and the selected list may have changed
        // since the last one.
        calculateMaxTranslate()
        invalidate()
    }

    /**
     * Swapping the period replaces dataSource and resets the scroll, so the newest column is
     * shown. A period with no entry leaves dataSource null and draws empty.
     */
    override fun onPeriodChanged(period: Int) {
        reportPeriodCategory = period
        dataSource = chartDateSource[reportPeriodCategory]
        translateOffset = 0f
        doInvalidate()
    }

    override fun onChartClassifyChanged(classify: String) {
        chartClassify = classify
        translateOffset = 0f
        doInvalidate()
    }

    /**
     * A null classify falls back to operatingCashFlow.
     */
    override fun updateCategoryAndClassify(reportPeriodCategory: Int, chartClassify: String?) {
        this.reportPeriodCategory = reportPeriodCategory
        this.chartClassify = chartClassify ?: operatingCashFlow
        dataSource = chartDateSource[reportPeriodCategory]
        translateOffset = 0f
        doInvalidate()
    }

    override fun unzipBalanceSheetData(data: JsonObject?) {
        // 清除旧数据
        chartDateSource.clear()
        dataSource = null

        data ?: return
        //获取本次图表的货币
        currency = data.get("currency")?.asString.orEmpty()
        //解析数据
        val listJson = data.get("list")?.takeIf { !it.isJsonNull }?.asJsonArray ?: return
        val listType = object : TypeToken<ArrayList<CashFlow>>() {}.type
        val list = Gson().fromJson<ArrayList<CashFlow>>(listJson, listType)
        list.forEach {
            chartDateSource[it.reportPeriodCategory] = it
        }
        // Uses the period that was already selected, so a reload keeps the user's period choice.
        dataSource = chartDateSource[reportPeriodCategory]
    }
}
