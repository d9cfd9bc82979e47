/*
 * Draws a horizontally scrollable chart of fund scale per report period. Each item gets a blue bar
 * scaled against the largest amount and an orange month-on-month dot on its own vertical range,
 * joined by a line, with period labels under the bars. Below sits a two-row table of formatted
 * amounts and percentages. initData stores the data, then doInvalidate recomputes the scroll limit
 * before redrawing; onDraw draws the grid, bars, line and table, or the empty state when there is
 * no data. Drags add to the base class's translateOffset, clamped between 0 and
 * maxTranslateOffset, and every drawn x position adds that offset, so the content shifts right as
 * the user drags.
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
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.NumberFormatUtil2
import com.google.gson.JsonObject
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.model.FundScaleChange
import com.valvolin.model.FundScaleChangeItem
import kotlin.math.max

class ScaleChangeChart constructor(context: Context, attrs: AttributeSet? = null) : SimpleGestureChart(context, attrs) {

    private val helper = ChartTouchHelper(this)

    init {
        // Registers this view as the touch helper's gesture listener; drag handling lives in
        // onChartTranslate and onChartGestureEnd below.
        helper.setChartGestureListener(this)
    }

    private val doubleItemWidth = DensityUtil.dp2px(66f)

    private var dataSource : FundScaleChange? = null

    /**
     * 绘制表格分隔线
     */
    private fun drawBackgroundDivider(canvas: Canvas) {
        val titleHeight = DensityUtil.dp2px(2f)
        // The 146dp plot height is split into four equal rows, so five lines run across the full
        // width from 2dp down to 2dp plus 146dp.
        val rowHeight = DensityUtil.dp2px(146f) / 4
        val xOffsets = arrayOf<Int>(0,width)
        val yOffsets = arrayOf(titleHeight.toFloat(),
            (titleHeight + rowHeight * 1).toFloat(),
            (titleHeight + rowHeight * 2).toFloat(),
            (titleHeight + rowHeight * 3).toFloat(),
            (titleHeight + rowHeight * 4).toFloat()
        )
        yOffsets.forEach {
            canvas.drawLine(xOffsets[0].toFloat(), it, xOffsets[1].toFloat(), it, DrawToolHelper.gridLinePaint)
        }
    }

    /**
     * 解出最大最小值
     */
    private fun calculateMaxMin() : Pair<Double,Double> {
        // Starting from the opposite extremes lets the first amount replace both; an empty list
        // returns (-Double.MAX_VALUE, Double.MAX_VALUE), though drawScaleChange only calls this
        // after checking the list is non-empty.
        var maxValue = -Double.MAX_VALUE
        var minValue = Double.MAX_VALUE
        val source = dataSource?.list ?: mutableListOf()
        source.forEach {
            if (it.amount > maxValue){
                maxValue = it.amount
            }
            if (it.amount < minValue){
                minValue = it.amount
            }
        }
        return Pair(maxValue,minValue)
    }

    private fun calculateMaxTranslate(){
        // The view can scroll by the columns beyond the first five plus 16dp, and never below 0.
        // For example, 8 items give 3 columns + 16dp, and 3 items give 0.
        maxTranslateOffset = max((((dataSource?.list ?: mutableListOf()).size - 5).toFloat() * ((width.toFloat() - DensityUtil.dp2px(16f)) / 5)) + DensityUtil.dp2px(16f),0f)
    }


    /**
     * 解出环比最大最小值
     */
    private fun calculateRatioMaxMin() : Pair<Double,Double> {
        var maxValue = -Double.MAX_VALUE
        var minValue = Double.MAX_VALUE
        val source = dataSource?.list ?: mutableListOf()
        source.forEach {
            // A null month-on-month value counts as 0.0 here, so any item with a null ratio pulls
            // the range to include zero.
            if ((it.monthOnMonthOriginal ?: 0.0) > maxValue){
                maxValue = it.monthOnMonthOriginal ?: 0.0
            }
            if ((it.monthOnMonthOriginal ?: 0.0) < minValue){
                minValue = it.monthOnMonthOriginal ?: 0.0
            }
        }
        return Pair(maxValue,minValue)
    }

    /**
     * 绘制规模变化
     */
    private fun drawScaleChange(canvas: Canvas) {
        // This is a reversed copy that the loop walks from its last index down, so the first item
        // of dataSource.list lands in the rightmost column and each later item one gridWidth
        // further left.
        val source = dataSource?.list?.reversed()
        if (source.isNullOrEmpty()){
            drawEmpty(canvas)
            return
        }
        drawBackgroundDivider(canvas)

        //规模最大最小值
        val (maxScaleValue, _) = calculateMaxMin()
        //环比最大最小值
        val (maxRatioValue, minRatioValue) = calculateRatioMaxMin()
        val headerHeight = DensityUtil.dp2px(2f)
        val scaleChartHeight = DensityUtil.dp2px(146f).toFloat()
        //计算网格
        val gridWidth: Float = (width.toFloat() - DensityUtil.dp2px(16f)) / 5
        // Used as each bar's right edge: a bar spans from x minus barWidth to x, and its centre
        // works out to width minus gridWidth/2 for the first column, the same centre as the first
        // table column.
        var centerVerticalOffset: Float = (width.toFloat() - gridWidth / 2 + DensityUtil.dp2px(12f)) + translateOffset
        val barWidth: Float = DensityUtil.dp2px(24f).toFloat()
        //把边界与0的偏移计算出来
        val scaleBorderTopOffset : Double
        // Dividing by 0.93 leaves 7% headroom above the tallest bar; a max amount of 93 gives a
        // top bound of 100, and an item of 50 then sits (100 - 50) / 100 = 0.5 of 146dp, i.e.
        // 73dp, below the top.
        scaleBorderTopOffset = (maxScaleValue / 0.93f)
        val ratioMaxOffsetY : Double = (maxRatioValue - minRatioValue)
        // Pads the ratio span by 7/86 on each side so the extremes sit 7% of the plot height from
        // top and bottom; max 0.20 and min -0.66 give span 0.86 and bounds 0.27 and -0.73, so 0.20
        // is drawn 0.07 × 146dp down.
        val ratioBorderTop = (maxRatioValue + ratioMaxOffsetY / 86 * 7)
        val ratioBorderBottom = (minRatioValue - ratioMaxOffsetY / 86 * 7)
        val ratioPath = Path()
        val paintRatio = Paint().apply {
            style = Paint.Style.FILL
            color = DrawToolHelper.orangeBarColor
            strokeWidth = DensityUtil.dp2px(1f).toFloat()
            isAntiAlias = true
        }
        val ratioCircleRadius = DensityUtil.dp2px(3f).toFloat()
        val rectPaint = DrawToolHelper.barPaint
        val textPaint = DrawToolHelper.valuePaint.apply { textSize = DensityUtil.applyDimension(12f, TypedValue.COMPLEX_UNIT_DIP) }
        for (index in (source.size-1) downTo 0){
            val item = source[index]
            rectPaint.color = DrawToolHelper.blueBarColor
            val scaleOffsetY = (((scaleBorderTopOffset - item.amount) / scaleBorderTopOffset) * scaleChartHeight)
            //绘制圆角矩形
            val rect = RectF(centerVerticalOffset - barWidth, (scaleOffsetY + headerHeight).toFloat(),
                centerVerticalOffset, (scaleOffsetY + headerHeight).toFloat() + 12)
            //绘制直角矩形
            val rectRect = RectF(centerVerticalOffset - barWidth, (scaleOffsetY + headerHeight).toFloat() + 6,
                centerVerticalOffset, (scaleChartHeight + headerHeight))
            // The 12px rounded cap and the square body overlap from 6px down, so only the bar's
            // top corners look rounded and the body reaches the plot bottom at 2dp plus 146dp.
            canvas.drawRoundRect(rect, 6f, 6f, rectPaint)
            canvas.drawRect(rectRect, rectPaint)
            //绘制文字
            val barCenterX = centerVerticalOffset - barWidth / 2
            // The full measured width is halved at drawText, which centres the label under the
            // bar, 60px below the plot bottom.
            val textHalfWidth = textPaint.measureText(item.reportPeriodStr)
            canvas.drawText(item.reportPeriodStr, barCenterX - textHalfWidth / 2, (scaleChartHeight + headerHeight + 60), textPaint)
            //绘制环比线和点
            val ratioPosition = item.monthOnMonthOriginal
            if (ratioPosition != null){
                // When every ratio is equal the bounds coincide and the division would be by zero,
                // so the point goes to half the plot height instead.
                val ratioOffsetY = if (ratioBorderTop == ratioBorderBottom) scaleChartHeight / 2 else ((ratioBorderTop - ratioPosition) / (ratioBorderTop - ratioBorderBottom) * scaleChartHeight).toFloat()
                // The first non-null ratio starts the path and later ones extend it, so items with
                // a null ratio get no dot and the line joins their neighbours directly.
                if (ratioPath.isEmpty) {
                    ratioPath.moveTo(barCenterX,ratioOffsetY)
                }else{
                    ratioPath.lineTo(barCenterX,ratioOffsetY)
                }
                canvas.drawCircle(barCenterX,ratioOffsetY,ratioCircleRadius, paintRatio)
            }
            //向左移动一格
            centerVerticalOffset -= gridWidth
        }
        // valuePaint is shared through DrawToolHelper and was set to 12dp above; this leaves it at
        // 9dp once the labels are drawn.
        textPaint.textSize = DensityUtil.applyDimension(9f, TypedValue.COMPLEX_UNIT_DIP)
        // Dots were drawn filled inside the loop; switching the same paint to STROKE draws the
        // connecting line as a stroke once every point is known.
        paintRatio.style = Paint.Style.STROKE
        canvas.drawPath(ratioPath,paintRatio)

        // The table uses the same reversed order and column width, so each column lines up under
        // its bar.
        val sheetTableList = dataSource?.list?.reversed() ?: mutableListOf()
        drawSheetTowRow(DensityUtil.dp2px(180f).toFloat(),gridWidth,sheetTableList,canvas)
    }

    /**
     * 绘制两行单元格
     */
    private fun drawSheetTowRow(startHeightOffset: Float, itemGridWidth: Float,sheetTableList : List<FundScaleChangeItem>,canvas: Canvas) {
        //带标题的宽度
        val _32dp = DensityUtil.dp2px(16f).toFloat()
        // Two rows of 30dp: amounts in the first and month-on-month percentages in the second.
        val cellHeight = DensityUtil.dp2px(30f).toFloat()
        val fixWidth = DensityUtil.dp2px(8f).toFloat()
        // At least five columns are laid out, so the border always spans at least five grid widths
        // even with fewer items.
        val listSize = max(sheetTableList.size,5)
        val listSizeWidth = listSize * itemGridWidth
        //边框
        val borderRectF: RectF = RectF(width - listSizeWidth + translateOffset, startHeightOffset, (width - 1f) + translateOffset, startHeightOffset + cellHeight * 2)
        canvas.drawRoundRect(borderRectF, 12f, 12f, DrawToolHelper.gridLinePaint)
        //行分割线
        val heightSplits = arrayOf(startHeightOffset + cellHeight)
        heightSplits.forEach { centerHeightOffset ->
            canvas.drawLine(width - listSizeWidth + translateOffset, centerHeightOffset, (width - 1) + translateOffset, centerHeightOffset, DrawToolHelper.gridLinePaint)
        }
        //绘制正文中列分割线
        var centerVerticalOffset: Float = (width - itemGridWidth)
        val centerHeightOffset = startHeightOffset + cellHeight / 2
        val textHalfHeight = 12
        //数据不足5列时左侧补空列
        val emptyCount = listSize - sheetTableList.size
        for (i in listSize-1 downTo 0){
            // With 3 items, listSize is 5 and emptyCount is 2: i = 4 maps to index 2, the original
            // first item, in the rightmost column, while i = 1 and 0 go negative, so the two
            // leftmost columns show "--".
            val offsetI = i - emptyCount
            val item = if (offsetI < 0) null else sheetTableList[offsetI]
            //规模数值
            val scaleContent = if (item == null) "--" else CalculateHelper.formatDisplayValue(item.amount,2)
            val scaleTextWidth = DrawToolHelper.barValuePaint.measureText(scaleContent)
            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            canvas.drawText(scaleContent, centerVerticalOffset + itemGridWidth / 2 - scaleTextWidth / 2 + translateOffset, centerHeightOffset + textHalfHeight, DrawToolHelper.barValuePaint)
            // The ratio is multiplied by 100 before formatting to two places and gets a "%"
            // suffix; a missing item or null ratio shows "--".
            val ratioContent:String = if (item?.monthOnMonthOriginal == null) "--" else NumberFormatUtil2.format(item.monthOnMonthOriginal * 100, 2) + "%"
            val ratioWidth = DrawToolHelper.barValuePaint.measureText(ratioContent)
            val monthOnMonthOriental = item?.monthOnMonthOriginal ?: 0.0
            // Positive ratios show in red, zero or null in valueColor, negative in green.
            DrawToolHelper.barValuePaint.color = if (monthOnMonthOriental > 0 ){
                DrawToolHelper.red
            }else if(monthOnMonthOriental == 0.0){
                DrawToolHelper.valueColor
            }else {
                DrawToolHelper.green
            }
            canvas.drawText(ratioContent, centerVerticalOffset + itemGridWidth / 2 - ratioWidth / 2 + translateOffset, centerHeightOffset + 12 + cellHeight, DrawToolHelper.barValuePaint)
            //竖的分隔线
            if (i != listSize-1){
                val lineXPosition = (width - (listSize - 1 - i) * itemGridWidth) + translateOffset
                canvas.drawLine(lineXPosition, startHeightOffset, lineXPosition, (startHeightOffset + cellHeight * 2), DrawToolHelper.gridLinePaint)
            }
            // Leaves the shared paint in valueColor for later users after the last cell.
            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            centerVerticalOffset -= itemGridWidth
        }
        //绘制填充区域
        val topWholeRect = RectF(0f, startHeightOffset - 10f, _32dp - 10f, startHeightOffset + cellHeight * 3)
        //规模图例
        val topFixMonthRect = RectF(0f, centerHeightOffset - fixWidth/2, fixWidth, centerHeightOffset + fixWidth/2)
        DrawToolHelper.barPaint.color = DrawToolHelper.whiteColor
        // Drawn after the cells, this white strip covers the left edge from 10px above the table
        // to three cell heights below its top, so scrolled cells pass under the legend.
        canvas.drawRect(topWholeRect,DrawToolHelper.barPaint)
        DrawToolHelper.barPaint.color = DrawToolHelper.blueBarColor
        // A blue square marks the amount row and an orange circle, centred in the second row,
        // marks the ratio row.
        canvas.drawRoundRect(topFixMonthRect, 3f, 3f, DrawToolHelper.barPaint)
        //环比图例
        DrawToolHelper.barPaint.color = DrawToolHelper.orangeBarColor
        canvas.drawCircle(fixWidth/2, startHeightOffset + cellHeight * 1.5f, fixWidth/2,DrawToolHelper.barPaint)
    }

    /**
     * Only a null data source counts as empty; an empty list is handled by drawScaleChange's own
     * empty branch.
     */
    override fun isDataEmpty(): Boolean = dataSource == null

    override fun doInvalidate() {
        // The limit depends on both the view width and the item count, so it is recomputed before
        // every redraw.
        calculateMaxTranslate()
        invalidate()
    }
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?:return
        if (dataSource == null){
            drawEmpty(canvas)
            return
        }
        drawBackgroundDivider(canvas)
        drawScaleChange(canvas)
    }

    override fun initData(json: JsonObject?) {}
    override fun unzipBalanceSheetData(json: JsonObject?) {}

    //重置平移并全部刷新
    override fun updateCategoryAndClassify(reportPeriodCategory: Int, chartClassify: String?) {
        // Filter changes restart at offset 0, which shows the rightmost columns.
        translateOffset = 0f
        doInvalidate()
    }
    override fun onChartClassifyChanged(classify: String) {
        translateOffset = 0f
        doInvalidate()
    }

    override fun onPeriodChanged(period: Int) {
        translateOffset = 0f
        doInvalidate()
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float) {
        super.onChartTranslate(me, dX)
        // Stopping the parent from intercepting keeps horizontal drags in this chart until
        // onChartGestureEnd releases it.
        parent?.requestDisallowInterceptTouchEvent(true)
        translateOffset += dX
        // Clamped to [0, maxTranslateOffset]: with a limit of 300px, an offset of 280 plus a drag
        // of 50 stops at 300, and 10 with a drag of -30 stops at 0.
        if (translateOffset < 0){
            translateOffset = 0f
        }
        if (translateOffset  > maxTranslateOffset) {
            translateOffset = maxTranslateOffset
        }
        doInvalidate()
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchHelper.ChartGesture?) {
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    fun initData(fundScaleChange: FundScaleChange) {
        // The current translateOffset is kept; doInvalidate only recomputes the limit before the
        // redraw.
        dataSource = fundScaleChange
        doInvalidate()
    }
}
