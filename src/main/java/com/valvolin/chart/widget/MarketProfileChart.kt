/*
 * Draws a market-breadth panel: a row of bars, one per item, then a split horizontal bar comparing
 * the rising and falling shares, then arrow icons with the up and down counts.
 * onMarketProfileLoaded replaces the list, sorts it by chgP from highest to lowest, and calls
 * calculate() to refresh the shared totals before calling invalidate(). onDraw reads those totals,
 * so calculate() must run after every data change. Paints come from DrawToolHelper and are shared,
 * so each draw step changes their color or size and then sets them back.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.github.mikephil.charting.R
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.DrawToolHelper.barPaint
import com.valvolin.chart.helper.DrawToolHelper.barValuePaint
import com.valvolin.chart.helper.DrawToolHelper.chartG4
import com.valvolin.chart.helper.DrawToolHelper.green
import com.valvolin.chart.helper.DrawToolHelper.red
import com.valvolin.chart.helper.DrawToolHelper.valueColor
import com.valvolin.chart.helper.DrawToolHelper.valuePaint
import com.valvolin.chart.helper.DrawToolHelper.whiteColor
import com.valvolin.chart.model.MarketProfileItem
import com.valvolin.common.utils.ColorHelper
import com.valvolin.common.utils.DensityUtil

class MarketProfileChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Set by calculate(): items with chgP > 0 count as up and items with chgP < 0 count as down,
     * while flat items only add to totalCount.
     */
    private var totalCount = 0
    private var upTotalCount = 0
    private var downTotalCount = 0
    private val list = mutableListOf<MarketProfileItem>()
    private var maxCount = 0
    /**
     * Makes one pass that rebuilds all four totals from zero, so calling it again on the same list
     * gives the same result.
     */
    private fun calculate() {
        totalCount = 0
        upTotalCount = 0
        downTotalCount = 0
        maxCount = 0

        for (item in list) {
            totalCount += item.count
            if (item.chgP > 0) {
                upTotalCount += item.count
            } else if (item.chgP < 0) {
                downTotalCount += item.count
            }
            if (item.count > maxCount) {
                maxCount = item.count
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (list.isEmpty()) {
            drawEmpty(canvas)
        } else {
            drawUpDownItem(canvas)
            drawUpDownHorizontal(canvas)
            drawTotalStatist(canvas)
        }
    }

    /**
     * The arrows are fixed 32px squares at the left and right edges, 194dp from the top. The up
     * text starts at 48px, just right of its arrow, and the down text ends 42px from the right
     * edge.
     */
    private fun drawTotalStatist(canvas: Canvas) {
        val top = DensityUtil.dp2px(194f).toFloat()
        val arrowUp = resources.getDrawable(R.drawable.arrow_up)
        val upTip = "涨${upTotalCount}家"
        val arrowDown = resources.getDrawable(R.drawable.arrow_down)
        val downTip = "跌${downTotalCount}家"
        arrowUp.setBounds(0, top.toInt(), 32, top.toInt() + 32)
        arrowUp.draw(canvas)
        arrowDown.setBounds(width - 32, top.toInt(), width, top.toInt() + 32)
        arrowDown.draw(canvas)

        barValuePaint.color = red
        canvas.drawText(upTip, (16 + 32).toFloat(), top + 32, barValuePaint)

        val downWidth = barValuePaint.measureText(downTip)
        barValuePaint.color = green
        canvas.drawText(downTip, width - downWidth - 42f, top + 32, barValuePaint)


        // barValuePaint is shared, so its default color is put back for other charts.
        barValuePaint.color = valueColor

    }


    private fun drawUpDownHorizontal(canvas: Canvas) {
        val top = DensityUtil.dp2px(174f).toFloat()
        val bottom = top + DensityUtil.dp2px(8f)
        // 左边两个角是 圆角
        val radiiLeft = floatArrayOf(15f, 15f, 0f, 0f, 0f, 0f, 15f, 15f)
        // 右边两个角是 圆角
        val radiiRight = floatArrayOf(0f, 0f, 15f, 15f, 15f, 15f, 0f, 0f)
        // Each bar's length is its share of the view width. With width 1000, up 600, down 300 and
        // total 1000, xUp = 600 and xDown = 700, so the gap from 600 to 700 stands for the flat
        // items.
        val xUp = width.toFloat() * upTotalCount / totalCount
        val xDown = width - width.toFloat() * downTotalCount / totalCount


        val width = width
        val offset = DensityUtil.dp2px(8f)
        val endWidth = DensityUtil.dp2px(2f)


        // The separator is a slanted quad. Its top edge runs from xUp to xDown + offset and its
        // bottom edge runs from xDown to xUp - offset, so it overlaps both bars.
        val xDownLeft = xUp - offset

        val xEndRight = xDown + offset

        val paint = barPaint
        var path = Path()
        // The radii hold x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the outer ends of the bar are rounded.
        var rectF = RectF(0f, top, xUp, bottom)
        path.addRoundRect(rectF, radiiLeft, Path.Direction.CW)
        paint.color = red
        canvas.drawPath(path, paint)


        path = Path()
        rectF = RectF(xDown, top, width.toFloat(), bottom)
        path.addRoundRect(rectF, radiiRight, Path.Direction.CW)
        paint.color = green
        canvas.drawPath(path, paint)

        // The separator is first filled white, and then a copy inset by endWidth is filled with
        // chartG4, which leaves a white border endWidth wide.
        path = Path()
        path.moveTo(xUp, top)
        path.lineTo(xEndRight, top)
        path.lineTo(xDown, bottom)
        path.lineTo(xDownLeft, bottom)
        paint.color = whiteColor
        canvas.drawPath(path, paint)

        path = Path()
        path.moveTo(xUp + endWidth, top)
        path.lineTo(xEndRight - endWidth, top)
        path.lineTo(xDown - endWidth, bottom)
        path.lineTo(xDownLeft + endWidth, bottom)

        paint.color = chartG4
        canvas.drawPath(path, paint)
    }

    /**
     * Draws nine columns with 15dp gaps. With width 1080 and space 45px, itemWidth = (1080 - 360)
     * / 9 = 80. Every bar's bottom sits at 134dp. tips[i] labels the i-th item, so the list must
     * have no more than nine items.
     */
    private fun drawUpDownItem(canvas: Canvas) {
        val space = DensityUtil.dp2px(15f)
        val itemWidth = (width - space * 8) / 9
        val top = DensityUtil.dp2px(134f).toFloat()
        val itemHeight = DensityUtil.dp2px(120f)
        val radii = floatArrayOf(15f, 15f, 15f, 15f, 0f, 0f, 0f, 0f)
        val tips =
            arrayOf("涨停", "涨停-5%", "5-1%", "1-0%", "平盘", "0-1%", "1-5%", "5%-跌停", "跌停")
        val greyTextColor = ColorHelper.getColor(R.color.xbc_chart_g3)
        val greenColor = ColorHelper.getColor(R.color.xbc_chart_g4)

        val paint = barPaint
        var path: Path?
        var rectF: RectF


        // The label size is raised to 10dp here and put back to 9dp after the loop.
        valuePaint.textSize = DensityUtil.applyDimension(10f, TypedValue.COMPLEX_UNIT_DIP)

        var x = 0f
        // 每个表示的是总市场的超出占比, 那么图表的高度 0 < itemHeight < maxCount
        // 比如成交量为1321 但时候肯定要比 1321 大，那么这里需要乘以 1.1
        val total = maxCount * 1.1f
        for (i in list.indices) {
            path = Path()

            val item = list[i]
            // Int divided by Float gives a float. With maxCount 1000 and count 500, total is 1100
            // and the bar is 500/1100 ≈ 0.45 of itemHeight tall.
            val y = top - item.count / total * itemHeight

            var circleColor = 0

            rectF = RectF(x, y, x + itemWidth, top)
            path.addRoundRect(rectF, radii, Path.Direction.CW)
            // The color follows the sign of chgP, and flat items use the xbc_chart_g4 resource
            // color.
            circleColor = if (item.chgP > 0) {
                red
            } else if (item.chgP < 0) {
                green
            } else {
                greenColor
            }
            paint.color = circleColor

            // This is the same object as paint, so the color set above applies.
            canvas.drawPath(path, DrawToolHelper.barPaint)

            val leftX = x

            val topWidth = itemWidth
            val centerX = leftX + topWidth / 2

            val textWidth = valuePaint.measureText(tips[i])
            val countTextWidth = barValuePaint.measureText(item.count.toString())
            // 顶部的数
            barValuePaint.color = circleColor
            // The count is centered over the bar, with its baseline 12px above the bar top.
            canvas.drawText(item.count.toString(), centerX - countTextWidth / 2, y - 12, barValuePaint)

            // Only chgP of exactly 100.0 or -100.0 gets a red or green label; every other label is
            // grey.
            val textColor = if (item.chgP == 100.0) {
                red
            } else if (item.chgP == -100.0) {
                green
            } else {
                greyTextColor
            }

            // 底部的涨跌区间
            valuePaint.color = textColor
            // The range label is centered under the bar, with its baseline 48px below the bar
            // bottom.
            canvas.drawText(tips[i], centerX - textWidth / 2, top + 48, valuePaint)

            x += itemWidth.toFloat() + space
        }

        valuePaint.textSize = DensityUtil.applyDimension(9f, TypedValue.COMPLEX_UNIT_DIP)
        valuePaint.color = valueColor


    }


    /**
     * Sorting by chgP from high to low lines the bars up left to right in the same order as the
     * tips labels.
     */
    fun onMarketProfileLoaded(marketUpDownStats: List<MarketProfileItem>) {
        list.clear()
        val sortedData = marketUpDownStats.sortedByDescending { it.chgP }
        list.addAll(sortedData)
        calculate()
        invalidate()
    }

    private fun drawEmpty(canvas: Canvas) {
    }
}
