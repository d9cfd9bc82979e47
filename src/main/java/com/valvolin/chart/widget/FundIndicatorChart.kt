/*
 * Draws a three-column bar chart comparing a fund's Sharpe ratio, volatility and maximum drawdown,
 * each against its own min–max range and average. iniData stores the FundIndicatorItem and
 * invalidates; onDraw then calls drawBarChart when data is set, which turns each metric into an
 * IndicatorModel of label strings, a column centre x and canvas y values, and paints every column
 * from those. Colors are set on paints shared through DrawToolHelper just before each draw, so the
 * order of calls inside the loop decides each shape's color.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.model.FundIndicatorItem

class FundIndicatorChart constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BasePressView(context, attrs) {


    private var dataSource: FundIndicatorItem? = null

    /**
     * The helper is bound to this view when constructed, and init then registers this view as the
     * helper's chart gesture listener.
     */
    private val helper = ChartTouchHelper(this)

    init {
        helper.setChartGestureListener(this)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.also {
            if (dataSource == null) {
                drawEmpty()
            } else {
                drawBarChart(canvas)
            }
        }

    }

    /**
     * 绘制空
     */
    private fun drawEmpty() {

    }

    /**
     * 绘制柱范图
     */
    private fun drawBarChart(canvas: Canvas) {
        val data = dataSource ?: return
        //网格
        // fully qualified: inside a View, a bare "x" would resolve to the view's x property
        val topOffset = com.blankj.utilcode.util.SizeUtils.dp2px(2f).toDouble()
        val height = com.blankj.utilcode.util.SizeUtils.dp2px(150f).toFloat()

        // Baseline of every column: bars rise from here, and the title and description rows are
        // placed below it.
        var offsetY1 = topOffset + height
        canvas.drawLine(
            0f,
            offsetY1.toFloat(),
            width.toFloat(),
            offsetY1.toFloat(),
            DrawToolHelper.gridLinePaint
        )

        //波动率求差
        val diff1 = (data.volatilityMax - data.volatilityMin).toDouble().let { if (it == 0.0) 1.0 else it }
        // If max equals min the diff is taken as 1, so that metric's offsets stay finite.
        val diff2 = (data.sharpeRatioMax - data.sharpeRatioMin).toDouble().let { if (it == 0.0) 1.0 else it }
        val diff3 = (data.drawdownMax - data.drawdownMin).toDouble().let { if (it == 0.0) 1.0 else it }

        // Columns sit at the centres of three equal thirds of the view; with integer division,
        // width 1080 gives x = 180, 540 and 900.
        val item1Index = width / 6
        // Offsets are measured down from the top of the range: a value at max gives 0 and a value
        // at min gives the full height. With max 2, min 0, value 1.5 and height 450 px, offset =
        // (2 − 1.5) / 2 × 450 = 112.5. All three metrics put max at the top.
        val vOffset1 = (data.sharpeRatioMax - data.sharpeRatio) / diff2 * height

        val aOffset1 = (data.sharpeRatioMax - data.sharpeRatioAvg) / diff2 * height

        val item2Index = width / 6 * 3
        val vOffset2 = (data.volatilityMax - data.volatility) / diff1 * height

        val aOffset2 = (data.volatilityMax - data.volatilityAvg) / diff1 * height

        val item3Index = width / 6 * 5
        val vOffset3 = (data.drawdownMax - data.drawdown) / diff3 * height

        val aOffset3 = height * ((data.drawdownMax - data.drawdownAvg) / diff3)
        // topOffset is added so that y and yAvg are absolute canvas coordinates; the Sharpe
        // strings go through scaleStockNum, the other two through scaleStockPercentNum.
        val values = mutableListOf<IndicatorModel>(
            IndicatorModel(
                "夏普比率", "越高越好", XbFormatUtil.scaleStockNum(data.sharpeRatio), XbFormatUtil.scaleStockNum(data.sharpeRatioAvg),
                item1Index, vOffset1 + topOffset, aOffset1 + topOffset
            ),
            IndicatorModel("波动率", "越低越好", XbFormatUtil.scaleStockPercentNum(data.volatility), XbFormatUtil.scaleStockPercentNum(data.volatilityAvg), item2Index, vOffset2 + topOffset, aOffset2 + topOffset),
            IndicatorModel(
                "最大回撤", "越低越好", XbFormatUtil.scaleStockPercentNum(data.drawdown), XbFormatUtil.scaleStockPercentNum(data.drawdownAvg),
                item3Index, vOffset3 + topOffset, aOffset3 + topOffset
            )
        )
        val yPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = com.blankj.utilcode.util.SizeUtils.dp2px(1f).toFloat()
            pathEffect = DashPathEffect(floatArrayOf(6f, 6f, 6f, 6f), 0f)
            color = DrawToolHelper.orangeBarColor
        }

        //画柱
        val barWidth = com.blankj.utilcode.util.SizeUtils.dp2px(18f).toFloat()
        val barPaint = DrawToolHelper.barPaint
        values.forEach {
            //命中
            val isHit = it.y < offsetY1

            // A value above the baseline gets a 12 px cap reaching down from its top; a value on
            // or below the baseline (at or under min) flips the cap to reach 12 px upward instead.
            val hitY = if (isHit) 12f else -12f
            //底层的柱
            canvas.drawRect(
                RectF(
                    it.x - barWidth / 2,
                    topOffset.toFloat(),
                    it.x + barWidth / 2,
                    offsetY1.toFloat()
                ), barPaint.apply {
                    // apply mutates the shared barPaint and returns it, so this color stays on the
                    // paint until the next assignment.
                    color = DrawToolHelper.defaultBarColor
                }
            )

            //实际的柱
            canvas.drawRoundRect(
                RectF(
                    it.x - barWidth / 2,
                    it.y.toFloat(),
                    it.x + barWidth / 2,
                    it.y.toFloat() + hitY
                ), 6f, 6f, barPaint.apply {
                    color = DrawToolHelper.blueBarColor
                }
            )

            // Still painted blue because barPaint keeps the cap's color; starting at the cap's
            // midpoint, this rect covers the cap's lower rounded corners so only the top looks
            // rounded.
            canvas.drawRect(
                RectF(
                    it.x - barWidth / 2,
                    it.y.toFloat() + hitY / 2,
                    it.x + barWidth / 2,
                    offsetY1.toFloat()
                ), barPaint
            )

            DrawToolHelper.barValuePaint.apply {
                color = DrawToolHelper.blueBarColor
            }

            val currentText = it.current
            val textLen = DrawToolHelper.barValuePaint.measureText(currentText)

            canvas.drawText(
                currentText,
                it.x - textLen / 2,
                it.y.toFloat() - 24f,
                DrawToolHelper.barValuePaint
            )
            canvas.drawLine(
                it.x - barWidth * 1.1f,
                it.yAvg.toFloat(),
                it.x + barWidth * 1.2f,
                it.yAvg.toFloat(),
                yPaint
            )
            val avgText = it.avg

            val avgLen = DrawToolHelper.barValuePaint.measureText(avgText)
            DrawToolHelper.barValuePaint.apply {
                color = DrawToolHelper.orangeBarColor
            }

            // The average text ends 8 px left of the dashed line's left end and sits 12 px below
            // it; its width was measured before the color change, which does not alter text width.
            canvas.drawText(
                avgText,
                it.x - avgLen - barWidth * 1.1f - 8,
                it.yAvg.toFloat() + 12,
                DrawToolHelper.barValuePaint
            )
            DrawToolHelper.barValuePaint.apply {
                color = DrawToolHelper.valueColor
            }
            // The title and description rows sit 48 and 96 px below the baseline, centred on the
            // column, whatever the data values are.
            val titleLen = DrawToolHelper.barValuePaint.measureText(it.title)
            // 绘制标题
            canvas.drawText(
                it.title,
                it.x.toFloat() - titleLen / 2,
                height + 48 + topOffset.toFloat(),
                DrawToolHelper.barValuePaint
            )
            val descLen = DrawToolHelper.bottomLabelPaint.measureText(it.description)
            //绘制String
            canvas.drawText(
                it.description,
                it.x.toFloat() - descLen / 2,
                height + 96 + topOffset.toFloat(),
                DrawToolHelper.bottomLabelPaint
            )


        }


    }


    override fun doInvalidate() {
        invalidate()
    }

    override fun doRelease() {

    }


    /**
     * Stores the item and redraws at once.
     */
    fun iniData(fundIndicatorItem: FundIndicatorItem) {
        this.dataSource = fundIndicatorItem
        doInvalidate()
    }

    /**
     * Per-column draw data: display strings already formatted, x as the column centre in pixels,
     * and y and yAvg as the canvas y of the value and of the average.
     */
    data class IndicatorModel(
        val title: String,
        val description: String,
        val current: String,
        val avg: String,
        val x: Int,
        val y: Double,
        val yAvg: Double
    )
}
