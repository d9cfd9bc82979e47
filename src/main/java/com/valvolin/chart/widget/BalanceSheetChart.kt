/*
 * Turns balance-sheet JSON into a scrollable chart view that shows either one of three amount
 * lists as bars or the asset/liability pairs with a ratio line, each above a value table.
 * unzipBalanceSheetData parses the payload into one BalanceSheet per reportPeriodCategory, and
 * onPeriodChanged or updateCategoryAndClassify picks the sheet that dataSource points to.
 * chartClassify chooses which list onDraw renders. Every change resets translateOffset and goes
 * through doInvalidate, which recomputes maxTranslateOffset before redrawing. Horizontal drags
 * move translateOffset within 0..maxTranslateOffset, and all bars, labels and table cells are
 * shifted right by it.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.AssetLiabilityRatio
import com.valvolin.chart.model.BalanceItem
import com.valvolin.chart.model.BalanceSheet
import com.valvolin.chart.model.amountCompute
import com.valvolin.chart.model.assertAmountCompute
import com.valvolin.chart.model.liabilityAmountCompute
import com.valvolin.chart.model.ratioOriginalCompute
import com.valvolin.chart.model.yearOnYearOriginalCompute

import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.NumberFormatUtil2

import kotlin.math.abs
import kotlin.math.max

/**
 * 财报
 */
class BalanceSheetChart constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SimpleGestureChart(context, attrs) {

    /**
     * The values chartClassify can take. onDraw, isDataEmpty and the two range methods compare
     * against these exact strings, so a classify string passed in from outside must match one of
     * them or nothing is drawn.
     */
    companion object {
        const val asset = "asset"
        const val assetLiabilityRatio = "assetLiabilityRatio"
        const val liability = "liability"
        const val equity = "equity"
    }

    /**
     * Routes touch events back to this view through setChartGestureListener in init, which is how
     * onChartTranslate and onChartGestureEnd get called.
     */
    private val helper = ChartTouchHelper(this)

    private var dataSource: BalanceSheet? = null
    /**
     * Holds one sheet per reportPeriodCategory, filled only by unzipBalanceSheetData. A later
     * sheet with the same category overwrites an earlier one.
     */
    private val chartDateSource = HashMap<Int, BalanceSheet>()

    private var reportPeriodCategory = 4
    private var chartClassify = assetLiabilityRatio
    private var currency = "CNY"

    private val doubleItemWidth = DensityUtil.dpToPx(66f)

    init {
        helper.setChartGestureListener(this)
    }

    /**
     * Returns (max, min) over the values the current classify plots, with max first. With no data
     * the pair stays (-MAX_VALUE, MAX_VALUE), but the draw methods return before calling this on
     * empty lists.
     */
    private fun calculateMaxMin(): Pair<Double, Double> {
        var min = Double.MAX_VALUE
        var max = -Double.MAX_VALUE

        if (chartClassify == assetLiabilityRatio) {
            val data = dataSource?.assetLiabilityRatio ?: arrayListOf()

            data.forEach {
                // For the ratio view both amounts of an item are scanned together, so one scale
                // covers the asset bar and the liability bar. Index 0 of the helper result is
                // taken as the larger candidate and index 1 as the smaller.
                val assertMinMax = CalculateHelper.calculateMaxMin(
                    arrayOf(
                        it.assertAmount,
                        it.liabilityAmount,
                    )
                )

                if (assertMinMax[0] > max) max = assertMinMax[0]
                if (assertMinMax[1] < min) min = assertMinMax[1]
            }
        } else {
            // The asset, equity and liability lists share the BalanceItem type, so a single
            // amountCompute scan serves all three.
            val data = when (chartClassify) {
                asset -> {
                    dataSource?.asset
                }

                equity -> {
                    dataSource?.equity
                }

                liability -> {
                    dataSource?.liability
                }

                else -> {
                    arrayListOf()
                }
            } ?: arrayListOf()

            data.forEach {
                if (it.amountCompute() > max) max = it.amountCompute()
                if (it.amountCompute() < min) min = it.amountCompute()
            }
        }

        return Pair(max, min)
    }

    /**
     * maxTranslateOffset = max((n − 5) * column + 16dp, 0), the column being (width − 16dp) / 5 as
     * drawn. With 5 items it is 16dp. With 4 or fewer it is clamped to 0, so there is no scrolling.
     */
    private fun calculateMaxTranslate() {
        val data = when (chartClassify) {
            asset -> {
                dataSource?.asset
            }

            equity -> {
                dataSource?.equity
            }

            liability -> {
                dataSource?.liability
            }

            assetLiabilityRatio -> {
                dataSource?.assetLiabilityRatio
            }

            else -> {
                // An unknown classify leaves maxTranslateOffset at its previous value instead of
                // resetting it.
                return
            }
        }

        //一屏显示5个，超出部分可滑动
        maxTranslateOffset =
            max(((data?.size ?: 0) - 5).toFloat() * ((width.toFloat() - DensityUtil.dpToPx(16f)) / 5) + DensityUtil.dpToPx(
                16f
            ), 0f)
    }

    /**
     * Returns (max, min) of ratioOriginalCompute across the ratio items. Only the ratio line uses
     * it, which keeps that line on its own vertical scale, separate from the bars.
     */
    private fun calculateRatioMaxMin(): Pair<Double, Double> {
        val data = dataSource?.assetLiabilityRatio ?: arrayListOf()
        var min = Double.MAX_VALUE
        var max = Double.MIN_VALUE

        data.forEach {
            if (it.ratioOriginalCompute() > max) max = it.ratioOriginalCompute()
            if (it.ratioOriginalCompute() < min) min = it.ratioOriginalCompute()
        }

        return Pair(max, min)
    }

    /**
     * 本期资产
     */
    private fun drawAsset(canvas: Canvas) {
        val data = dataSource?.asset
        // A null or empty list draws the empty state in place of bars, so drawBarChart and
        // drawSheetTowRow never see an empty list from here.
        if (data.isNullOrEmpty()) {
            drawEmpty(canvas)
            return
        }

        drawBarChart(canvas, data)
    }

    private fun drawAssetLiabilityRatio(canvas: Canvas) {
        val data = dataSource?.assetLiabilityRatio
        if (data.isNullOrEmpty()) {
            drawEmpty(canvas)
            return
        }

        // Only the first value, the largest amount, is used. Dividing it by 0.93 makes the tallest
        // bar reach 93% of totalHeight. With a max of 100, divideUnit is about 107.5, and a value
        // of 50 starts (107.5 − 50) / 107.5 ≈ 0.535 of totalHeight below the top.
        val assetLiabilityRatioMinMax = calculateMaxMin() //满分就是最大值
        val ratioMinMax = calculateRatioMaxMin() //区间值
        val dividerHeight = DensityUtil.dpToPx(2f) //间隔2dp
        val totalHeight = DensityUtil.dpToPx(146f).toFloat() //146dp
        val barWidth = width.toFloat() - DensityUtil.dpToPx(16f)
        val singleBarHolderWidth = barWidth / 5
        // Right edge of the current column's bar pair. It starts half a column in from the right,
        // shifted by 12dp and by translateOffset, and moves left by one column for each item.
        var currentEndPoint =
            width - singleBarHolderWidth / 2 + DensityUtil.dpToPx(12f) + translateOffset
        val singleBarWidth = DensityUtil.dpToPx(12f).toFloat()
        val barDis = DensityUtil.dpToPx(4f).toFloat()
        val singleLineWidth = DensityUtil.dpToPx(4f)
        val itemHeightRatio = 0.93f

        //算刻度
        val divideUnit = assetLiabilityRatioMinMax.first / itemHeightRatio
        val chartTopY = totalHeight + dividerHeight //图表原点Y，满分底部

        //大分割线
        canvas.drawLine(
            0f, chartTopY, width.toFloat(), chartTopY, DrawToolHelper.gridLinePaint
        )

        //算占比刻度
        val ratio = (ratioMinMax.first - ratioMinMax.second) / 86 * 7
        // The ratio range is padded by 7/86 of its span on each side, so the real values fill 86
        // parts of 100. Take min 0.4 and max 0.6: the pad is 0.2 × 7 / 86 ≈ 0.0163, and 0.6 then
        // plots at 0.0163 / 0.2326 ≈ 7% of totalHeight. A single item, or equal values, gives a
        // zero span, and the equality check below then puts the point at mid-height.
        val ratioMaxNum = ratioMinMax.first + ratio //向上加7%，向下减7%，实际值为86
        val ratioMinNum = ratioMinMax.second - ratio

        val path = Path()
        val pointPaint = Paint()
        pointPaint.style = Paint.Style.FILL
        pointPaint.color = DrawToolHelper.orangeBarColor
        pointPaint.strokeWidth = DensityUtil.dpToPx(1f).toFloat()
        pointPaint.isAntiAlias = true

        val circleRadius = DensityUtil.dpToPx(3f).toFloat()
        val linePaint = DrawToolHelper.barPaint

        //从右往左画，最后一个在最右边
        ((data.size - 1) downTo 0).forEach { index ->
            val item = data[index]
            //换背景
            linePaint.color = DrawToolHelper.lightGreenBarColor
            // The liability bar goes on the right. Its top follows the same scale as the asset
            // bar, and both end at chartTopY.
            val bar1StartY =
                ((divideUnit - item.liabilityAmountCompute()) / divideUnit * totalHeight + dividerHeight).toFloat()
            val bar1EndY = chartTopY
            val bar1StartX = currentEndPoint - singleBarWidth
            val bar1EndX = currentEndPoint

            // A 12px round rect with 6px corners forms the cap, and the plain rect beginning 6px
            // lower covers its lower corners. As a result only the top of the bar looks rounded.
            val rectBar1 = RectF(
                bar1StartX, bar1StartY, bar1EndX, bar1StartY + 12
            )
            val quadrate1 = RectF(
                bar1StartX, bar1StartY + 6, bar1EndX, bar1EndY
            )

            canvas.drawRoundRect(rectBar1, 6f, 6f, linePaint)
            canvas.drawRect(quadrate1, linePaint)
            linePaint.color = DrawToolHelper.blueBarColor
            val bar2StartY =
                ((divideUnit - item.assertAmountCompute()) / divideUnit * totalHeight + dividerHeight).toFloat()
            val bar2EndY = chartTopY
            // The asset bar sits one bar width plus the 4dp gap to the left of the liability bar,
            // so each pair spans 12 + 4 + 12 dp.
            val bar2StartX = currentEndPoint - singleBarWidth * 2 - barDis
            val bar2EndX = bar1StartX - barDis
            val rectBar2 = RectF(
                bar2StartX, bar2StartY, bar2EndX, 12 + bar2StartY + dividerHeight
            )
            val quadrate2 = RectF(
                bar2StartX, bar2StartY + 6, bar2EndX, bar2EndY
            )
            canvas.drawRoundRect(rectBar2, 6f, 6f, linePaint)
            canvas.drawRect(quadrate2, linePaint)

            // The center of the 4dp gap between the two bars. The year label, the period label and
            // the ratio point are all centered here.
            val centerX = bar1StartX - barDis / 2
            //年份文字
            canvas.drawText(
                item.reportYear.toString(),
                centerX - DrawToolHelper.barValuePaint.measureText(item.reportYear.toString()) / 2,
                totalHeight + 48 + dividerHeight,
                DrawToolHelper.barValuePaint
            )
            //季度文字
            canvas.drawText(
                item.reportPeriodStr,
                centerX - DrawToolHelper.bottomLabelPaint.measureText(item.reportPeriodStr
                    .toString()) / 2,
                totalHeight + 96 + dividerHeight,
                DrawToolHelper.bottomLabelPaint
            )
            //点
            val lineCenterY = if (ratioMaxNum == ratioMinNum) totalHeight / 2 else
                ((ratioMaxNum - item.ratioOriginalCompute()) / (ratioMaxNum - ratioMinNum) * totalHeight).toFloat()
            // Items are visited from the last one to the first. The rightmost point therefore
            // starts the path, and each earlier item extends the line to the left.
            if (path.isEmpty) {
                path.moveTo(centerX, lineCenterY)
            } else {
                path.lineTo(centerX, lineCenterY)
            }

            canvas.drawCircle(centerX, lineCenterY, circleRadius, pointPaint)

            // Steps left by one column. Items that fall past the left edge are still drawn and are
            // simply clipped, and scrolling right with translateOffset brings them into view.
            currentEndPoint -= singleBarHolderWidth
        }

        //折线
        pointPaint.style = Paint.Style.STROKE
        // pointPaint was FILL for the dots. It is switched to STROKE so the same paint draws the
        // connecting line rather than filling the area under the path.
        canvas.drawPath(path, pointPaint)

        // The three-row value table begins 192dp down, under the labels, and uses the same column
        // width so each cell lines up with its bar pair.
        drawSheet(
            DensityUtil.dpToPx(192f).toFloat(),
            singleBarHolderWidth,
            canvas
        )
    }

    /**
     * Draws five horizontal grid lines, 2dp down and then every quarter of the 146dp height.
     * intervalPixel comes from integer division, so a 438px height gives 109px steps and the last
     * line lands at 2dp + 436px.
     */
    private fun drawBackgroundDivider(canvas: Canvas) {
        val bonusHeight = DensityUtil.dpToPx(2f).toFloat()
        val totalHeight = DensityUtil.dpToPx(146f)
        // The division here is Int division, so any remainder below 4px is dropped.
        val intervalPixel = totalHeight / 4

        val startXArray = arrayOf(
            0, width
        )
        val startYArray = arrayOf(
            bonusHeight,
            bonusHeight + intervalPixel * 1,
            bonusHeight + intervalPixel * 2,
            bonusHeight + intervalPixel * 3,
            bonusHeight + intervalPixel * 4
        )

        for (index in startYArray.indices) {
            val startY = startYArray[index]
            canvas.drawLine(
                startXArray[0].toFloat(),
                startY,
                startXArray[1].toFloat(),
                startY,
                DrawToolHelper.gridLinePaint
            )
        }
    }

    /**
     * Draws a single-series bar chart whose zero line moves with the sign of the data. It then
     * draws the two-row table under it.
     */
    private fun drawBarChart(canvas: Canvas, dataArray: List<BalanceItem>) {
        val data = dataArray
        if (data.isEmpty()) {
            return
        }
        val minMax = calculateMaxMin()
        val dividerHeight = DensityUtil.dpToPx(2f) //间隔2dp
        val totalHeight = DensityUtil.dpToPx(146f).toFloat() //146dp
        val chartTopY: Float //图表原点Y

        //算刻度
        val maxRange: Double
        // With all values at or below zero, the zero line sits at the top and bars hang down. With
        // all values at or above zero, it sits at the bottom. With mixed signs it splits the
        // height in proportion. Take max 300 and min −100: the range is 400, and the zero line
        // lands at 2dp + 0.75 × totalHeight.
        if (minMax.first <= 0) { //max值是负数，也就是全是负数、TOP值为0
            maxRange = max(abs(minMax.first), abs(minMax.second))
            chartTopY = dividerHeight.toFloat()
        } else if (minMax.second >= 0) { //min值是正数，底部值为0
            maxRange = max(abs(minMax.first), abs(minMax.second))
            chartTopY = dividerHeight + totalHeight
        } else { //正负都有
            maxRange = minMax.first - minMax.second
            chartTopY = (dividerHeight + totalHeight * minMax.first / (minMax.first - minMax.second)).toFloat()
        }
        // The same 93% headroom as the ratio view. In the mixed example, divideUnit is 400 / 0.93
        // ≈ 430, so a bar of 300 rises 300 / 430 ≈ 0.70 of totalHeight above the zero line and
        // stays just inside the top.
        val divideUnit = maxRange / 0.93f

        //大分割线
        canvas.drawLine(
            0f, chartTopY, width.toFloat(), chartTopY, DrawToolHelper.gridLinePaint
        )

        val totalBarWidth = width.toFloat() - DensityUtil.dpToPx(16f)
        val singleBarHolderWidth = totalBarWidth / 5
        var currentEndPoint =
            width - singleBarHolderWidth / 2 + DensityUtil.dpToPx(12f) + translateOffset
        val singleBarWidth = DensityUtil.dpToPx(24f).toFloat()
        val barPaint = DrawToolHelper.barPaint

        //从右往左画，最后一个在最右边
        ((data.size - 1) downTo 0).forEach { index ->
            val dataA = data[index]
            // barPaint is a shared paint that other draw steps recolor. Because of that, the blue
            // is set again on every iteration, not just once before the loop.
            barPaint.color = DrawToolHelper.blueBarColor

            // The bar's far end, measured from the zero line, uses the same four cases as the
            // zero-line placement. Positive values move up (a smaller y), and negative values move
            // down by their absolute size.
            val barStartY: Double = if (minMax.first <= 0) {
                chartTopY + abs(dataA.amountCompute()) / divideUnit * totalHeight
            } else if (minMax.second >= 0) {
                dividerHeight + totalHeight * ((divideUnit - dataA.amountCompute()) / divideUnit)
            } else if (dataA.amountCompute() >= 0) {
                chartTopY - dataA.amountCompute() / divideUnit * totalHeight
            } else {
                abs(dataA.amountCompute()) / divideUnit * totalHeight + chartTopY
            }
            val barEndY = chartTopY
            val barStartX = currentEndPoint - singleBarWidth
            val barEndX = currentEndPoint

            // A bar 12px tall or less is too short for the rounded cap, so it is drawn as a plain
            // rect.
            if (abs(barStartY - barEndY) <= 12) { //直接画方形
                canvas.drawRect(
                    RectF(
                        barStartX, barStartY.toFloat(), barEndX, barEndY
                    ), barPaint
                )
            } else {
                // place gives the cap's direction: +12 when the bar rises above the zero line and
                // −12 when it hangs below. The body rect then starts half a cap from the far end,
                // so only that end is rounded.
                val place = if (barStartY < barEndY) {
                    12f
                } else {
                    -12f
                }
                val rect1 = RectF(
                    barStartX, barStartY.toFloat(), barEndX, barStartY.toFloat() + place
                )
                val quadrate = RectF(
                    barStartX, barStartY.toFloat() + place / 2, barEndX, barEndY
                )
                canvas.drawRoundRect(rect1, 6f, 6f, barPaint)
                canvas.drawRect(quadrate, barPaint)
            }

            // The bar is 24dp wide and ends at currentEndPoint, so its center lies 12dp to the
            // left of that edge. The year and period labels are centered on it.
            val centerX = currentEndPoint - singleBarWidth / 2
            //年份文字
            canvas.drawText(
                dataA.reportYear.toString(),
                centerX - DrawToolHelper.barValuePaint.measureText(dataA.reportYear
                    .toString()) / 2,
                48 + totalHeight + dividerHeight,
                DrawToolHelper.barValuePaint
            )
            //季度文字
            canvas.drawText(
                dataA.reportPeriodStr,
                centerX - DrawToolHelper.bottomLabelPaint.measureText(dataA
                    .reportPeriodStr) / 2,
                96 + totalHeight + dividerHeight,
                DrawToolHelper.bottomLabelPaint
            )

            currentEndPoint -= singleBarHolderWidth
        }

        // The table begins 193dp down, under the period labels at totalHeight + 96px.
        val bonusHeight = DensityUtil.dpToPx(193f).toFloat()
        drawSheetTowRow(
            bonusHeight,
            singleBarHolderWidth,
            data,
            canvas
        )
    }

    /**
     * 画表格
     */
    private fun drawSheet(beginY: Float, itemWidth: Float, canvas: Canvas) {
        val marginStartHolderWidth = DensityUtil.dpToPx(16f).toFloat()
        val lineHeight = DensityUtil.dpToPx(30f).toFloat()
        val circleWidth = DensityUtil.dpToPx(8f).toFloat()

        val data = dataSource?.assetLiabilityRatio ?: return
        // The table always has at least five columns. With fewer items, the columns on the left
        // are filled with placeholders so the real values stay right-aligned under their bars.
        val dataSize = max(data.size, 5)
        val sheetWidthExcludeStartHolder = itemWidth * dataSize

        //画矩形
        val rectPaint = DrawToolHelper.gridLinePaint
        // The outer frame is three rows of 30dp, right-aligned to the view and shifted with the
        // bars by translateOffset.
        val rect = RectF(
            width - sheetWidthExcludeStartHolder + translateOffset,
            beginY,
            width - 1f + translateOffset,
            beginY + lineHeight * 3
        )
        canvas.drawRoundRect(rect, 12f, 12f, rectPaint)
        //横分割线

        arrayOf(
            beginY + lineHeight, beginY + lineHeight * 2
        ).forEach {
            canvas.drawLine(
                width - sheetWidthExcludeStartHolder + translateOffset,
                it,
                width - 1f + translateOffset,
                it,
                rectPaint
            )
        }

        // Left edge of the rightmost column. It moves left by itemWidth for each column, and
        // translateOffset is added only when drawing.
        var currentStartX = width - itemWidth

        //主要内容
        val titleCenterY = beginY + lineHeight / 2
        val baseLineY = titleCenterY + 12
        // A placeholder whose amounts and ratio are null, so every cell shows "--". It reads
        // data[0], which relies on the caller having already returned on an empty list.
        val emptyItem = AssetLiabilityRatio(null, null, null, "--",
            data[0].reportPeriod, 1970)

        //右边第一个开始
        val excludeStartLineDraw = dataSize - data.size
        ((dataSize - 1) downTo 0).forEach {//每行值
            val centerX = currentStartX + itemWidth / 2
            // Maps a column to an item. Take 3 items: dataSize is 5 and the offset is 2, so
            // columns 4, 3 and 2 show data[2], data[1] and data[0], while columns 1 and 0 show the
            // placeholder.
            val realIndex = it - excludeStartLineDraw
            val tag = if (realIndex < 0) {
                emptyItem
            } else {
                data[realIndex]
            }

            // A null raw amount shows "--", and the value is formatted only when it is present.
            // Row 1 holds assets and row 2 holds liabilities, matching the blue and green legend
            // marks.
            val assert =
                if (tag.assertAmount == null) "--" else CalculateHelper.formatDisplayValue(tag.assertAmountCompute(), 2)
            val liability =
                if (tag.liabilityAmount == null) "--" else CalculateHelper.formatDisplayValue(tag.liabilityAmountCompute(), 2)
            val assertLen = DrawToolHelper.barValuePaint.measureText(assert)
            val liabilityLen = DrawToolHelper.barValuePaint.measureText(liability)

            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            canvas.drawText(
                assert, centerX - assertLen / 2 + translateOffset,
                baseLineY, DrawToolHelper.barValuePaint
            )
            canvas.drawText(
                liability, centerX - liabilityLen / 2 + translateOffset,
                baseLineY + lineHeight, DrawToolHelper.barValuePaint
            )

            // The ratio is shown as a percentage with two decimals, so a ratioOriginalCompute of
            // 0.5234 becomes 52.34%.
            val ratio =
                if (tag.ratioOriginal == null) "--" else NumberFormatUtil2.formatDecimal(tag.ratioOriginalCompute() * 100, 2) + "%"
            val ratioLen = DrawToolHelper.barValuePaint.measureText(ratio)

            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            canvas.drawText(
                ratio, centerX - ratioLen / 2 + translateOffset,
                baseLineY + lineHeight * 2, DrawToolHelper.barValuePaint
            )

            // x = width − (dataSize − 1 − it) × itemWidth is the right edge of column it. The
            // rightmost column is skipped because the rounded frame already closes that side.
            if (it != (dataSize - 1)) {
                val startVerticalX = width - (dataSize - 1 - it) * itemWidth
                //竖线
                canvas.drawLine(
                    startVerticalX + translateOffset,
                    beginY,
                    startVerticalX + translateOffset,
                    beginY + lineHeight * 3,
                    DrawToolHelper.gridLinePaint
                )
            }

            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            currentStartX -= itemWidth
        }

        //标题
        val tipRect = RectF(
            0f,
            beginY - 10f,
            marginStartHolderWidth - 10f, beginY + lineHeight * 3
        )
        val assetTipRect = RectF(
            0f,
            titleCenterY - circleWidth / 2,
            circleWidth,
            titleCenterY + circleWidth / 2
        )
        val liabilityTipRect = RectF(
            0f,
            titleCenterY - circleWidth / 2 + lineHeight,
            circleWidth,
            titleCenterY + circleWidth / 2 + lineHeight
        )

        // The white strip over the left 16dp − 10px is drawn after the cells, so scrolled values
        // slide under it and the legend marks on top stay readable. Each mark recolors the shared
        // barPaint through apply.
        canvas.drawRect(tipRect, DrawToolHelper.barPaint.apply {
            color = DrawToolHelper.whiteColor
        })
        canvas.drawRoundRect(
            assetTipRect, 3f, 3f, DrawToolHelper.barPaint.apply {
                color = DrawToolHelper.blueBarColor
            })

        canvas.drawRoundRect(
            liabilityTipRect, 3f, 3f, DrawToolHelper.barPaint.apply {
                color = DrawToolHelper.lightGreenBarColor
            })

        canvas.drawCircle(
            circleWidth / 2,
            beginY + lineHeight * 2.5f,
            circleWidth / 2,
            DrawToolHelper.barPaint.apply { color = DrawToolHelper.orangeBarColor })
    }

    /**
     * 画表格
     */
    private fun drawSheetTowRow(
        beginY: Float, itemWidth: Float, data: List<BalanceItem>, canvas: Canvas,
    ) {
        val marginStartHolderWidth = DensityUtil.dpToPx(16f).toFloat()
        val lineHeight = DensityUtil.dpToPx(30f).toFloat()
        val circleWidth = DensityUtil.dpToPx(8f).toFloat()

        // Same right-aligned layout as drawSheet, with at least five columns, but with two rows:
        // the amount and its year-on-year change.
        val dataSize = max(data.size, 5)
        val sheetWidthExcludeStartHolder = itemWidth * dataSize

        //画矩形
        val rectPaint = DrawToolHelper.gridLinePaint
        val rect = RectF(
            width - sheetWidthExcludeStartHolder + translateOffset,
            beginY,
            width - 1f + translateOffset,
            beginY + lineHeight * 2
        )
        canvas.drawRoundRect(rect, 12f, 12f, rectPaint)
        //横分割线

        arrayOf(
            beginY + lineHeight
        ).forEach {
            canvas.drawLine(
                width - sheetWidthExcludeStartHolder + translateOffset,
                it,
                width - 1f + translateOffset,
                it,
                rectPaint
            )
        }

        var currentStartX = width - itemWidth

        //主要内容
        val titleCenterY = beginY + lineHeight / 2
        val baseLineY = titleCenterY + 12
        // A placeholder whose amount and year-on-year value are null, shown as "--". Reading
        // data[0] depends on drawBarChart returning early on an empty list.
        val emptyItem = BalanceItem(null, null, "--",
            data[0].reportPeriod, 1970)

        //右边第一个开始
        val excludeStartLineDraw = dataSize - data.size
        ((dataSize - 1) downTo 0).forEach {//每行值
            val centerX = currentStartX + itemWidth / 2
            // Columns map to items in the same way as in drawSheet: the dataSize − data.size
            // leftmost columns take the placeholder.
            val realIndex = it - excludeStartLineDraw
            val tag = if (realIndex < 0) {
                emptyItem
            } else {
                data[realIndex]
            }

            val amount =
                if (tag.amount == null) "--" else CalculateHelper.formatDisplayValue(tag.amountCompute(), 2)
            val amountLen = DrawToolHelper.barValuePaint.measureText(amount)

            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            canvas.drawText(
                amount, centerX - amountLen / 2 + translateOffset,
                baseLineY, DrawToolHelper.barValuePaint
            )

            val growRatio =
                if (tag.yearOnYearOriginal == null) "--" else NumberFormatUtil2.formatDecimal(tag.yearOnYearOriginalCompute() * 100, 2) + "%"
            val growRatioLen = DrawToolHelper.barValuePaint.measureText(growRatio)

            //颜色
            DrawToolHelper.barValuePaint.color = if (tag.yearOnYearOriginalCompute() > 0) {
                // The growth text is red above zero, the neutral value color at exactly zero and
                // green below zero.
                DrawToolHelper.red
            } else if (tag.yearOnYearOriginalCompute() == 0.0) {
                DrawToolHelper.valueColor
            } else {
                DrawToolHelper.green
            }

            canvas.drawText(
                growRatio, centerX - growRatioLen / 2 + translateOffset,
                baseLineY + lineHeight * 1, DrawToolHelper.barValuePaint
            )

            if (it != (dataSize - 1)) {
                val startVerticalX = width - (dataSize - 1 - it) * itemWidth
                //竖线
                canvas.drawLine(
                    startVerticalX + translateOffset,
                    beginY,
                    startVerticalX + translateOffset,
                    beginY + lineHeight * 2,
                    DrawToolHelper.gridLinePaint
                )
            }

            // barValuePaint is shared, so the neutral color is put back after the colored growth
            // text before the next column or another draw method uses the paint.
            DrawToolHelper.barValuePaint.color = DrawToolHelper.valueColor
            currentStartX -= itemWidth
        }

        //标题
        val tipRect = RectF(
            0f,
            beginY - 10f,
            marginStartHolderWidth - 10f, beginY + lineHeight * 3
        )
        val amountTipRect = RectF(
            0f,
            titleCenterY - circleWidth / 2,
            circleWidth,
            titleCenterY + circleWidth / 2
        )

        // The white strip hides scrolled cells under the legend. The legend has a blue square for
        // the amount row and a yellow dot centered on the growth row.
        canvas.drawRect(tipRect, DrawToolHelper.barPaint.apply {
            color = DrawToolHelper.whiteColor
        })
        canvas.drawRoundRect(
            amountTipRect, 3f, 3f, DrawToolHelper.barPaint.apply {
                color = DrawToolHelper.blueBarColor
            })

        canvas.drawCircle(
            circleWidth / 2,
            beginY + lineHeight * 1.5f,
            circleWidth / 2,
            DrawToolHelper.barPaint.apply { color = DrawToolHelper.yellowBarColor })
    }

    /**
     * 负债
     */
    private fun drawLiability(canvas: Canvas) {
        val data = dataSource?.liability
        if (data.isNullOrEmpty()) {
            drawEmpty(canvas)
            return
        }

        drawBarChart(canvas, data)
    }

    /**
     * 权益
     */
    private fun drawEquity(canvas: Canvas) {
        val data = dataSource?.equity
        if (data.isNullOrEmpty()) {
            drawEmpty(canvas)
            return
        }

        drawBarChart(canvas, data)
    }

    /**
     * Every redraw path goes through here. maxTranslateOffset depends on the width and the size of
     * the selected list, so it must be updated before the next scroll is clamped.
     */
    override fun doInvalidate() {
        calculateMaxTranslate()

        invalidate()
    }

    override fun initData(d: JsonObject?) {
        unzipBalanceSheetData(d)
    }

    /**
     * An unknown classify reports that data is present, even though onDraw draws nothing for it.
     */
    override fun isDataEmpty(): Boolean {
        return when (chartClassify) {
            asset -> {
                dataSource?.asset.isNullOrEmpty()
            }

            equity -> {
                dataSource?.equity.isNullOrEmpty()
            }

            liability -> {
                dataSource?.liability.isNullOrEmpty()
            }

            assetLiabilityRatio -> {
                dataSource?.assetLiabilityRatio.isNullOrEmpty()
            }

            else -> {
                false
            }
        }
    }

    /**
     * The offset goes back to 0, which shows the newest items on the right, because the new list
     * can be shorter than the old scroll range allows.
     */
    override fun onChartClassifyChanged(classify: String) {
        this.chartClassify = classify
        this.translateOffset = 0f

        doInvalidate()
    }

    override fun onChartGestureEnd(
        me: MotionEvent?, lastPerformedGesture: ChartTouchHelper.ChartGesture?
    ) {
        // Gives touch interception back to the parent once the gesture ends.
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    /**
     * Positive dX moves the content right and brings earlier items in from the left. The offset is
     * clamped to 0..maxTranslateOffset, so 0 keeps the newest item at the right edge.
     */
    override fun onChartTranslate(me: MotionEvent?, dX: Float) {
        super.onChartTranslate(me, dX)

        // Keeps a scrolling parent from taking over the horizontal drag while it is in progress.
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
     * A null dataSource, meaning no parsed sheet for the current period category, draws the empty
     * state. Otherwise chartClassify picks the renderer, and a value matching no branch leaves the
     * canvas with only what super drew.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.apply {
            if (dataSource == null) {
                drawEmpty(canvas)
                return
            }

            when (chartClassify) {
                asset -> {
                    drawAsset(canvas)
                }

                equity -> {
                    drawEquity(canvas)
                }

                liability -> {
                    drawLiability(canvas)
                }

                assetLiabilityRatio -> {
                    drawAssetLiabilityRatio(canvas)
                }
            }
        }
    }

    /**
     * dataSource becomes null when no sheet was parsed for this category, and onDraw then shows
     * the empty state.
     */
    override fun onPeriodChanged(period: Int) {
        this.reportPeriodCategory = period
        dataSource = chartDateSource[period]
        this.translateOffset = 0f

        doInvalidate()
    }

    /**
     * A null classify falls back to the ratio view. The category must already be loaded through
     * unzipBalanceSheetData for a sheet to be found.
     */
    override fun updateCategoryAndClassify(reportPeriodCategory: Int, chartClassify: String?) {
        this.reportPeriodCategory = reportPeriodCategory
        this.chartClassify = chartClassify ?: assetLiabilityRatio

        dataSource = chartDateSource[reportPeriodCategory]
        this.translateOffset = 0f

        doInvalidate()
    }

    /**
     * Old data is cleared first, so a null payload or a missing or JSON-null "list" leaves the
     * view empty and never showing stale sheets.
     */
    override fun unzipBalanceSheetData(d: JsonObject?) {
        chartDateSource.clear()
        dataSource = null

        d ?: return
        // A missing currency gives an empty string, not the default value of the field.
        currency = d["currency"]?.asString ?: ""

        // The early return inside this argument leaves unzipBalanceSheetData before Gson runs when
        // "list" is absent or JSON null.
        val list: ArrayList<BalanceSheet> = Gson().fromJson(
            d["list"]?.takeIf { !it.isJsonNull }?.asJsonArray ?: return,
            object : TypeToken<ArrayList<BalanceSheet>>() {}.type
        )

        // Gson can put null entries in the list, so those are skipped. Each remaining sheet is
        // stored under its own category.
        list.forEach {
            it ?: return@forEach
            chartDateSource[it.reportPeriodCategory] = it
        }

        // Restores the selection for the current category. Without this, a data reload would keep
        // showing nothing until the period changed.
        dataSource = chartDateSource[reportPeriodCategory]
    }
}
