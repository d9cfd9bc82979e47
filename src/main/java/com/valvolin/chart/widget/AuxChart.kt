/*
 * Draws the lower panel of a K-line chart for the entries the shared entry manager currently
 * shows: volume or amount bars, a MACD histogram with DIF and DEA lines, or a PE, PB or PS curve,
 * picked by auxType. calculate() turns the long-press x position into a list index
 * (headerValueIndex) and a snapped x coordinate (realXAxis). onDraw() then uses those two fields
 * for the header value and, while a press lasts, for the crosshair drawn by drawPress(). Each draw
 * routine walks the entries from the right edge or from the left, depending on the manager's
 * direction. All of them change the shared stroke width and color of the paints held by
 * DrawToolHelper.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.common.xblog.XbLog
import com.blankj.utilcode.util.SizeUtils

/**
 * K线附图
 */
class AuxChart(
    var auxType: String,
    // 是否缩放
    var isScale: Boolean = true,
    context: Context,
    attrs: AttributeSet? = null) : KlineBaseChart(context, attrs) {

    /**
     * Constructor for layout inflation: it falls back to the PE curve with scaling turned on.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(PE, true, context, attrs)

    /**
     * The auxType values that drawAuxChart dispatches on; any other string draws no series.
     */
    companion object {
        const val AMOUNT = "AMOUNT" // 金额
        const val VOLUME = "VOLUME" // 成交量
        const val PE = "PE" // 市盈率
        const val PB = "PB" // 市净率
        const val PS = "PS" // 市销率
        const val MACD = "MACD"
    }

    /**
     * 最终确定的头部下标, 用于头部样式绘制
     */
    private var headerValueIndex = 0

    /**
     * 记录长按竖线的x轴位置
     */
    private var realXAxis = -1f


    /**
     * Maps the long-press x coordinate to the entry under it. It needs the entry manager, at least
     * one displayed entry and a press point; if any is missing it returns early, and
     * headerValueIndex and realXAxis keep their earlier values.
     */
    override fun calculate() {
        super.calculate()
        val entryManger = getKlineEntryManager() ?: return
        val displayEntries = entryManger.displayEntries
        if (displayEntries.isEmpty()) {
            return
        }
        val viewWidth =  viewPortHandler.width().toFloat()  // 显示区域的宽度
        // 单元格宽度
        val cellWidth: Float = chartContentProvider?.getCellWidth() ?: 1f
        // Without a press point nothing is recomputed, so the fields hold the last press's result.
        val pressPoint = chartContentProvider?.getLongPressPoint()?.first ?: return // 长按点的x值
        // Despite its name this is the right edge of the drawable area (width plus margin); cells
        // are counted leftwards from it in the right-to-left layout.
        val startPoint = viewWidth + QuoteChartSettingManager.defaultChartMargin // 可显示区域的起点
        // The left edge of the drawable area, where cells start in the left-to-right layout.
        val endPoint = QuoteChartSettingManager.defaultChartMargin  // 可显示区域的终点
        var find: Int? = null
        val isRightToLeft = entryManger.isRightToLeft(viewPortHandler.width()) // 是否从右向左方向

        if (isRightToLeft) {
            // The loop starts at 0. A press exactly on a cell boundary goes to the cell on its
            // left.
            for (i in 0 until displayEntries.size) {
                // Cell i spans (startPoint-(i+1)*cellWidth, startPoint-i*cellWidth]. Example:
                // width 1000, margin 10, cellWidth 20 and press at 975 give i = 1, since 990 >=
                // 975 and 970 < 975.
                if (startPoint - (i * cellWidth) >= pressPoint && startPoint - ((i + 1) * cellWidth) < pressPoint) {
                    find = i
                    break
                }
            }
            if (find == null) {
                // A miss becomes Int.MAX_VALUE. This pushes realXAxis far outside the visible
                // range, so drawPress skips the vertical line, and the later index conversion goes
                // negative and is rejected.
                find = Int.MAX_VALUE
            }
            // Snaps the crosshair to the cell's centre. With the numbers above this is 1010 - 20 -
            // candleWidth/2.
            realXAxis = startPoint -
                    (find * cellWidth) -
                    (QuoteChartSettingManager.candleWidth() / 2) // 赋值实际x轴的位置
            // i counts cells from the right edge, so it is turned into a list index: with 50
            // entries, i = 1 becomes index 48.
            find = displayEntries.size - 1 - find
        } else {
            // Both comparisons are strict, so a press exactly on a cell boundary matches no cell
            // and ends as a miss. Example: margin 10, cellWidth 20 and press at 35 give i = 1 (30
            // < 35 < 50). The range includes size itself, but the bounds check below throws out
            // that index.
            for (i in 0..displayEntries.size) {
                if (i * cellWidth + endPoint < pressPoint &&
                    (i + 1)  * cellWidth + endPoint > pressPoint) {
                    find = i
                    break
                }
            }
            if (find == null) {
                find = Int.MAX_VALUE
            }
            // Snaps to the found cell's centre, e.g. 10 + 20 + candleWidth/2 for i = 1.
            realXAxis = endPoint + (find * cellWidth) + (QuoteChartSettingManager.candleWidth() / 2) // 赋值实际x轴的位置
        }
        // Only an index inside the displayed list is kept; otherwise the header keeps showing the
        // previous index.
        if (find != null && find >= 0 && find < displayEntries.size) {
            headerValueIndex = find
        }
    }

    /**
     * Draws either the empty state or the selected series. The press overlay is drawn last, so it
     * sits on top of the series.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        // 空数据展示
        if (isEmpty()) {
            drawEmpty(canvas)
        } else {
            drawAuxChart(canvas = canvas)
            if (chartContentProvider?.isLongPressing() == true) {
                drawPress(canvas)
            }
        }
    }

    /**
     * 绘制附图
     */
    private fun drawAuxChart(canvas: Canvas) {
        // PB, PE and PS all share one curve routine, which gets the type to pick the field. Volume
        // and amount share the bar routine.
        when (auxType) {
            VOLUME -> drawVolume(canvas)
            AMOUNT -> drawAmount(canvas)
            MACD -> {
                drawMACD(canvas)
            }
            PB, PE, PS -> drawPePbPs(canvas, auxType)
        }
    }

    /**
     * 绘制成交量
     */
    private fun drawVolume(canvas: Canvas) {
        drawBar(VOLUME, canvas)
    }

    /**
     * 绘制成交金额
     */
    private fun drawAmount(canvas: Canvas) {
        drawBar(AMOUNT, canvas)
    }

    /**
     * 绘制MACD
     */
    private fun drawMACD(canvas: Canvas) {
        // Draws a header holding the selected entry's MACD values, a grid line and a zero axis. It
        // then draws one histogram bar per entry, from the zero line to its MACD value, and two
        // polylines for DIF and DEA. All three series use one range from calculateMACDMaxMin.
        val entryManger = getKlineEntryManager() ?: return
        val displayEntries = entryManger.displayEntries
        if (displayEntries.isNullOrEmpty()) {
            return
        }
        // 如果正在长按 头部展示使用长按位置数据否则展示最后一条数据
        val position = if (chartContentProvider?.isLongPressing() == true) {
            headerValueIndex
        } else {
            displayEntries.size - 1
        }
        // position is the pressed index while a long press lasts, and the last (newest) entry
        // otherwise.
        val spanString = DrawToolHelper.drawMACD(displayEntries[position])
        DrawToolHelper.drawValueSpan(spanString, width, canvas) // 绘制头部文字
        // 画网格线
        canvas.drawLine(0f,
            72f,
            viewPortHandler.width().toFloat(),
            72f,
            DrawToolHelper.gridLinePaint)
        // 可操作的区域y值 在原有区域减去 柱体距图表顶部的区域
        val barHeight = viewPortHandler.height() - DrawToolHelper.headerHeight
        // 取出显示区域的数据
        val bigSmall = CalculateHelper.calculateMACDMaxMin(displayEntries)  // 取出MACD的最大和最小
        // Index 0 and index 1 of the helper's result are used as the lower and upper bounds of the
        // y scale.
        val min = bigSmall[0]
        val max = bigSmall[1]
        // 0轴位置
        val zeroPoint = CalculateHelper.calculateYAxisFromPrice(0.0, min, max, barHeight) +
                DrawToolHelper.headerHeight
        // 绘制0轴线
        canvas.drawLine(0f, zeroPoint.toFloat(),
            viewPortHandler.width().toFloat(), zeroPoint.toFloat(),
            DrawToolHelper.gridLinePaint)
        // 柱体宽度
        val barWidth: Float = if (QuoteChartSettingManager.isCandleStick()) {
            // Bar width in scaled candlestick mode follows the current candle width; unscaled mode
            // reuses the margin constant. Non-candlestick mode always uses the minimum width.
            if (isScale) {
                QuoteChartSettingManager.candleWidth()
            } else {
                QuoteChartSettingManager.defaultCandleMargin
            }
        } else {
            QuoteChartSettingManager.minCandleWidth
        }
        // 间隔宽度
        val space = if (isScale) {
            QuoteChartSettingManager.defaultCandleMargin
        } else {
            // When unscaled, the entries are spread over the full width: with width 1000, 11
            // entries and barWidth 10, surplus is 1000 - 10*10 = 900, so space is 900/10 = 90.
            val viewPortWidth = viewPortHandler.width()  // 主图宽度
            // 展示区一共可用于留空的值
            val surplus = viewPortWidth - (displayEntries.size - 1) * barWidth
            (surplus / (displayEntries.size - 1))
        }
        // DIF线
        val difPath = Path()
        // DEA线
        val deaPath = Path()
        // Right-to-left: the walk starts at the right edge plus 4dp, and when scaled it moves in
        // by half a bar so the bar is centred. It then steps left, so the newest entry lands on
        // the right.
        if (entryManger.isRightToLeft(viewPortHandler.width())) {
            var startX: Float = if (!isScale) {
                viewPortHandler.width().toFloat() +  // 加入padding 兼容手机适配
                        SizeUtils.dp2px(
                            4.0f
                        ).toFloat()  // 图表适配 受屏幕宽度和margin影响
            } else {
                viewPortHandler.width().toFloat() +  // 加入padding 兼容手机适配
                        SizeUtils.dp2px(
                            4.0f
                        ).toFloat() - barWidth / 2 // 图表适配 受屏幕宽度和margin影响
            }
            // Walks from the last entry down to the first, so each step moves one slot left.
            for (i in displayEntries.size - 1 downTo 0) {
                // 取出实际的位置
                val entry = displayEntries[i]
                val dy = CalculateHelper.calculateYAxisFromPrice(entry.dif, min, max, barHeight)
                val dyPoint = dy + DrawToolHelper.headerHeight
                val ey = CalculateHelper.calculateYAxisFromPrice(entry.dea, min, max, barHeight)
                val eyPoint = ey + DrawToolHelper.headerHeight
                // The path's empty state is passed along with each point, which marks the first
                // point of each line.
                DrawToolHelper.drawPath(difPath, startX, dyPoint.toFloat(), difPath.isEmpty)
                DrawToolHelper.drawPath(deaPath, startX, eyPoint.toFloat(), deaPath.isEmpty)
                val macdY = CalculateHelper.calculateYAxisFromPrice(entry.macd, min, max, barHeight)
                val macdPoint = macdY + DrawToolHelper.headerHeight
                // A positive MACD uses the rise paint; zero and negative values use the drop
                // paint.
                val paint = if (entry.macd > 0) {
                    DrawToolHelper.risePaint
                } else {
                    DrawToolHelper.dropPaint
                }
                // The shared paint's stroke width is set to the bar width, so a line drawn with it
                // renders as a bar of that width.
                paint.strokeWidth = barWidth
                canvas.drawLine(startX, zeroPoint.toFloat(), startX, macdPoint.toFloat(), paint)
                // 下一个坐标的位置
                startX -= barWidth + space
            }
        } else {
            // Left-to-right: the walk starts 4dp from the left edge, plus half a bar when scaled,
            // and steps right.
            var startX: Float = if (!isScale) {
                SizeUtils.dp2px(
                    4.0f
                ).toFloat() // 图表适配 受屏幕宽度和margin影响
            } else {
                SizeUtils.dp2px(
                    4.0f
                ).toFloat() + barWidth / 2 // 图表适配 受屏幕宽度和margin影响
            }
            for (i in 0 until displayEntries.size) {
                // 取出实际的位置
                val entry = displayEntries[i]
                val dy = CalculateHelper.calculateYAxisFromPrice(entry.dif, min, max, barHeight)
                val dyPoint = dy + DrawToolHelper.headerHeight
                val ey = CalculateHelper.calculateYAxisFromPrice(entry.dea, min, max, barHeight)
                val eyPoint = ey + DrawToolHelper.headerHeight
                DrawToolHelper.drawPath(difPath, startX, dyPoint.toFloat(), difPath.isEmpty)
                DrawToolHelper.drawPath(deaPath, startX, eyPoint.toFloat(), deaPath.isEmpty)
                val macdY = CalculateHelper.calculateYAxisFromPrice(entry.macd, min, max, barHeight)
                val macdPoint = macdY + DrawToolHelper.headerHeight
                val paint = if (entry.macd > 0) {
                    DrawToolHelper.risePaint
                } else {
                    DrawToolHelper.dropPaint
                }
                paint.strokeWidth = barWidth
                canvas.drawLine(startX, zeroPoint.toFloat(), startX, macdPoint.toFloat(), paint)
                // 下一个坐标的位置
                startX += barWidth + space
            }
        }
        // 绘制出DIF 和 DEA
        val paint = DrawToolHelper.maPaint
        // maPaint is shared, so its color is reset before each path: ma5Color for DIF and
        // ma10Color for DEA.
        paint.color =  DrawToolHelper.ma5Color
        canvas.drawPath(difPath, paint)
        paint.color =  DrawToolHelper.ma10Color
        canvas.drawPath(deaPath, paint)
    }

    /**
     * 绘制K线图中的柱状图
     * @auxType 绘制的是 成交额 还是 成交量
     */
    private fun drawBar(auxType: String, canvas: Canvas) {
        // Draws the volume or amount header and one bar per entry. Each bar rises from the bottom
        // of the view, and its color comes from comparing the entry with the one before it.
        val entryManger = getKlineEntryManager() ?: return
        val displayEntries = entryManger.displayEntries
        if (displayEntries.isNullOrEmpty()) {
            return
        }
        // 如果正在长按 头部展示使用长按位置数据否则展示最后一条数据
        val position = if (chartContentProvider?.isLongPressing() == true) {
            headerValueIndex
        } else {
            displayEntries.size - 1
        }
        // getOrNull leaves value as null when position is out of range or the field is null; both
        // cases show the no-data text.
        var value: Double? = 0.0
        val label2d = when (auxType) {
            VOLUME -> {
                value = displayEntries.getOrNull(position)?.volume
                "当前值"
            }
            AMOUNT -> {
                value = displayEntries.getOrNull(position)?.amount
                "当前值"
            }
            MACD -> {
                value = displayEntries.getOrNull(position)?.macd
                "MACD"
            }
            else -> 0.0
        }
        val displayValue = if (value == null) {
            "暂无数据"
        } else {
            CalculateHelper.formatDisplayValue(value, 2)
        }
        val ssb = SpannableStringBuilder()
        // Only volume gets the entry manager's unit appended; amount shows the bare formatted
        // number.
        val suffix = if (auxType == VOLUME) entryManger.unit else ""
        val value2d = "$label2d：$displayValue$suffix"
        val spanLabel = SpannableString(value2d)
        // Colors from offset 3 to the end. For the three-character label this covers the colon,
        // the value and any suffix.
        spanLabel.setSpan(
            ForegroundColorSpan(DrawToolHelper.valueColor),
            3,
            spanLabel.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ) // 数值部分使用数值颜色
        ssb.append(spanLabel)
        DrawToolHelper.drawValueSpan(ssb, width, canvas) // 绘制头部文字
        // 画网格线
        canvas.drawLine(0f,
            72f,
            width.toFloat(),
            72f,
            DrawToolHelper.gridLinePaint)
        // 图表高度 柱体底部位置
        val chartHeight = viewPortHandler.height()
        // 可操作的区域y值 在原有区域减去 柱体距图表顶部的区域
        val barHeight = chartHeight - 72f
        // 取出显示区域的数据
        val bigSmall = CalculateHelper.calculateMaxMin(auxType, displayEntries)// 取出成交量的最大和最小
        // These sentinel extremes are treated as having no data, and the panel falls back to the
        // empty drawing.
        if (bigSmall[0] == Double.MIN_VALUE || bigSmall[1] == Double.MAX_VALUE) {
            return drawEmpty(canvas = canvas)
        }
        // Dividing by 0.85 stretches the scale, e.g. an extreme of 850 becomes 1000, so the
        // tallest bar stops short of the header. drawPress repeats the same scaling so the two
        // stay aligned.
        val min = bigSmall[0] / 0.85 // 做图表适配处理 防止柱体顶到头部
        // 柱体宽度
        val barWidth: Float = if (QuoteChartSettingManager.isCandleStick()) {
            if (isScale) {
                QuoteChartSettingManager.candleWidth()
            } else {
                QuoteChartSettingManager.defaultCandleMargin
            }
        } else {
            QuoteChartSettingManager.minCandleWidth
        }
        // 间隔宽度
        val space = if (isScale) {
            QuoteChartSettingManager.defaultCandleMargin
        } else {
            val viewPortWidth = viewPortHandler.width()  // 主图宽度
            // 展示区一共可用于留空的值
            val surplus = viewPortWidth - (displayEntries.size - 1) * barWidth
            (surplus / (displayEntries.size - 1))
        }

        if (entryManger.isRightToLeft(viewPortHandler.width())) {
            var startX: Float = if (!isScale) {
                viewPortHandler.width().toFloat() +  // 加入padding 兼容手机适配
                        SizeUtils.dp2px(
                            4.0f
                        ).toFloat()  // 图表适配 受屏幕宽度和margin影响
            } else {
                viewPortHandler.width().toFloat() +  // 加入padding 兼容手机适配
                        SizeUtils.dp2px(
                            4.0f
                        ).toFloat() - barWidth / 2 // 图表适配 受屏幕宽度和margin影响
            }
            for (i in displayEntries.size - 1 downTo 0) {
                // 取出实际的位置
                val entry = displayEntries[i]
                // The first list entry has no predecessor, so isRise gets null for it.
                val preEntry = if (i == 0) null else displayEntries[i - 1]
                val value2 = when (auxType) {
                    VOLUME -> entry.volume
                    AMOUNT -> entry.amount
                    MACD -> entry.macd
                    PE -> entry.pe ?: 0.0
                    else -> 0.0
                }
                // Each value is placed on a scale from 0.0 to the stretched extreme over
                // barHeight, then moved below the 72px header band.
                val y = CalculateHelper.calculateYAxisFromPrice(value2, min, 0.0, barHeight)
                val yPoint = y + 72
                val paint = if (CalculateHelper.isRise(
                        entry,
                        preEntry
                    )
                ) {
                    DrawToolHelper.risePaint
                } else {
                    DrawToolHelper.dropPaint
                }
                paint.strokeWidth = barWidth
                // Each bar is a thick line from the view's bottom up to the value's y.
                canvas.drawLine(startX, chartHeight, startX, yPoint.toFloat(), paint)
                // 下一个坐标的位置
                startX -= barWidth + space
            }
        } else {
            var startX: Float = if (!isScale) {
                SizeUtils.dp2px(
                    4.0f
                ).toFloat() // 图表适配 受屏幕宽度和margin影响
            } else {
                SizeUtils.dp2px(
                    4.0f
                ).toFloat() + barWidth / 2 // 图表适配 受屏幕宽度和margin影响
            }
            for (i in 0 until displayEntries.size) {
                // 取出实际的位置
                val entry = displayEntries[i]
                val preEntry = if (i == 0) null else displayEntries[i - 1]
                val value2 = when (auxType) {
                    VOLUME -> entry.volume
                    AMOUNT -> entry.amount
                    MACD -> entry.macd
                    PE -> entry.pe ?: 0.0
                    else -> 0.0
                }
                val y = CalculateHelper.calculateYAxisFromPrice(value2, min, 0.0, barHeight)
                val yPoint = y + 72
                val paint = if (CalculateHelper.isRise(
                        entry,
                        preEntry
                    )
                ) {
                    DrawToolHelper.risePaint
                } else {
                    DrawToolHelper.dropPaint
                }
                paint.strokeWidth = barWidth
                canvas.drawLine(startX, chartHeight, startX, yPoint.toFloat(), paint)
                // 下一个坐标的位置
                startX += barWidth + space
            }
        }
    }

    /**
     * Draws the selected ratio in the header and a single polyline of that ratio over the
     * displayed entries. Unknown types fall back to PE.
     */
    private fun drawPePbPs(canvas: Canvas, auxType: String) {
        val entryManger = getKlineEntryManager() ?: return
        val displayEntries = entryManger.displayEntries
        if (displayEntries.isNullOrEmpty()) {
            return
        }
        // 如果正在长按 头部展示使用长按位置数据否则展示最后一条数据
        val position = if (chartContentProvider?.isLongPressing() == true) {
            headerValueIndex
        } else {
            displayEntries.size - 1
        }
        // An out-of-range position would throw here, unlike the getOrNull lookups in drawBar.
        val value = when (auxType) {
            PE -> displayEntries[position].pe
            PB -> displayEntries[position].pb
            PS -> displayEntries[position].ps
            else -> displayEntries[position].pe
        }
        val displayValue = if (value == null) {
            "--"
        } else {
            CalculateHelper.formatDisplayValue(value, 2)
        }
        val valueSpan = SpannableString("当前值：$displayValue")
        // 数值部分使用数值颜色
        valueSpan.setSpan(
            ForegroundColorSpan(DrawToolHelper.valueColor),
            3,
            valueSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        DrawToolHelper.drawValueSpan(
            valueSpan,
            width,
            canvas
        ) // 绘制头部文字
        // 画网格线
        canvas.drawLine(0f,
            72f,
            width.toFloat(),
            72f,
            DrawToolHelper.gridLinePaint)
        // 可操作的区域y值 在原有区域减去 顶部的头部文字区域
        val barHeight = viewPortHandler.height() - DrawToolHelper.headerHeight - SizeUtils.dp2px(
            6f)
        // 取出显示区域的数据
        val bigSmall = CalculateHelper.calculateMaxMin(auxType, displayEntries)// 取出显示区域的最大和最小
        // Besides the sentinels, an extreme of exactly 0.0 also counts as no data and draws the
        // empty state.
        if (bigSmall[0] == Double.MIN_VALUE ||
            bigSmall[1] == Double.MAX_VALUE || bigSmall[0] == 0.0 || bigSmall[1] == 0.0) {
            return drawEmpty(canvas = canvas)
        }
        val min = bigSmall[0]
        val max = bigSmall[1]
        // 柱体宽度
        val barWidth: Float = if (QuoteChartSettingManager.isCandleStick()) {
            if (isScale) {
                QuoteChartSettingManager.candleWidth()
            } else {
                QuoteChartSettingManager.defaultCandleMargin
            }
        } else {
            QuoteChartSettingManager.minCandleWidth
        }
        // 间隔宽度
        val space = if (isScale) {
            QuoteChartSettingManager.defaultCandleMargin
        } else {
            val viewPortWidth = viewPortHandler.width()  // 主图宽度
            // 展示区一共可用于留空的值
            val surplus = viewPortWidth - (displayEntries.size - 1) * barWidth
            (surplus / (displayEntries.size - 1))
        }
        val path = Path()
        // 曲线画笔
        val paint = DrawToolHelper.maPaint
        paint.color = DrawToolHelper.ma10Color
        if (entryManger.isRightToLeft(viewPortHandler.width())) {
            var startX: Float = if (!isScale) {
                viewPortHandler.width().toFloat() +  // 加入padding 兼容手机适配
                        SizeUtils.dp2px(4f).toFloat()  // 图表适配 受屏幕宽度和margin影响
            } else {
                viewPortHandler.width().toFloat() +  // 加入padding 兼容手机适配
                        SizeUtils.dp2px(4f).toFloat() - barWidth / 2 // 图表适配 受屏幕宽度和margin影响
            }
            for (i in displayEntries.size - 1 downTo 0) {
                // 取出实际的位置
                val entry = displayEntries[i]
                val bValue = when (auxType) {
                    PE -> entry.pe
                    PB -> entry.pb
                    PS -> entry.ps
                    else -> entry.pe
                }
                // A null ratio gets a placeholder y, but the checks below never add that point to
                // the path.
                val bValuePoint: Float = if (bValue == null) {
                    0.0f
                } else {
                    val y = CalculateHelper.calculateYAxisFromPrice(bValue, min, max, barHeight)
                    y.toFloat() + 72f
                }
                // The first non-null value starts the path, and later non-null values extend it.
                // Null entries still advance startX, so a gap is bridged by a straight segment.
                if (path.isEmpty && bValue != null) {
                    path.moveTo(startX, bValuePoint)
                } else {
                    if (bValue != null) {
                        path.lineTo(startX, bValuePoint)
                    }
                }
                // 下一个坐标的位置
                startX -= barWidth + space
            }
        } else {
            var startX: Float = if (!isScale) {
                SizeUtils.dp2px(
                    4.0f
                ).toFloat() // 图表适配 受屏幕宽度和margin影响
            } else {
                SizeUtils.dp2px(
                    4.0f
                ).toFloat() + barWidth / 2 // 图表适配 受屏幕宽度和margin影响
            }
            for (i in 0 until displayEntries.size) {
                // 取出实际的位置
                val entry = displayEntries[i]
                val bValue = when (auxType) {
                    PE -> entry.pe
                    PB -> entry.pb
                    PS -> entry.ps
                    else -> entry.pe
                }
                val bValuePoint: Float = if (bValue == null) {
                    0.0f
                } else {
                    val y = CalculateHelper.calculateYAxisFromPrice(bValue, min, max, barHeight)
                    y.toFloat() + 72f
                }
                if (path.isEmpty && bValue != null) {
                    path.moveTo(startX, bValuePoint)
                } else {
                    if (bValue != null) {
                        path.lineTo(startX, bValuePoint)
                    }
                }
                // 下一个坐标的位置
                startX += barWidth + space
            }
        }
        // The whole curve is drawn in one call with maPaint, already set to ma10Color.
        canvas.drawPath(path, paint)
    }

    /**
     * 绘制选中值
     */
    private fun drawPress(
        canvas: Canvas) {
        // Draws the long-press crosshair: a vertical line at realXAxis and, when the press falls
        // inside this panel, a horizontal line plus the value at that height.
        val entryManger = getKlineEntryManager() ?: return
        val displayEntries = entryManger.displayEntries
        if (displayEntries.isEmpty()) {
            return
        }
        val barHeight = viewPortHandler.height() - DrawToolHelper.headerHeight
        // 取出显示区域的数据
        val bigSmall = if (auxType == MACD) {
            // The extremes are recomputed the same way the series was drawn, so the press value
            // matches the plotted scale.
            CalculateHelper.calculateMACDMaxMin(displayEntries)
        } else {
            CalculateHelper.calculateMaxMin(auxType, displayEntries)// 取出成交量的最大和最小
        }
        if (bigSmall[0] == Double.MIN_VALUE || bigSmall[1] == Double.MAX_VALUE) {
            return
        }
        val isBar = auxType == VOLUME || auxType == AMOUNT
        // Bar types reuse drawBar's 0.85 stretch, so the zero line and value mapping agree with
        // the bars.
        val min = if (isBar) bigSmall[0] / 0.85 else bigSmall[0]

        // 绘制按压点的竖线 以及 YPoint
        val pressPaint = DrawToolHelper.pressLinePaint
        val pressX = chartContentProvider?.getLongPressPoint()?.first ?: return
        val pressY = chartContentProvider?.getLongPressPoint()?.second ?: return
        // 绘制选中值竖线
        if (
            realXAxis > QuoteChartSettingManager.defaultChartMargin &&
            realXAxis < viewPortHandler.width() + QuoteChartSettingManager.defaultChartMargin) {
            // The vertical line is drawn only when realXAxis lies within the drawable width, so a
            // missed press (Int.MAX_VALUE) draws none.
            canvas.drawLine(realXAxis, viewPortHandler.height().toFloat(), realXAxis,
                72f, pressPaint)
        }
        // Bars put zero on the 0..stretched-extreme scale below the 72px band. Other types put it
        // on the extremes' scale below the header.
        val zeroPoint = if (isBar) {
            CalculateHelper.calculateYAxisFromPrice(0.0, min, 0.0, viewPortHandler.height() - 72f) + 72
        } else {
            CalculateHelper.calculateYAxisFromPrice(0.0, bigSmall[0], bigSmall[1], barHeight) +
                    DrawToolHelper.headerHeight  // 0轴线的点
        }
        // The elvis operator binds more loosely than +, so SizeUtils.dp2px(40f) is added only when
        // chartContentProvider or its mainHeight is null; a provided mainHeight is used as is.
        val minY = chartContentProvider?.getMainHeight() ?: DrawToolHelper.mainChartHeight + SizeUtils.dp2px(40f)  // 主图高度 用于换算按压点在附图中的y值
        // pressY is measured from the top of the main chart, so subtracting the main chart's
        // height gives the y inside this panel, e.g. 700 - 600 = 100.
        val realY = pressY - minY
        XbLog.d(
            "坐标计算 y:$pressY minY$minY realY" +
                "$realY barHeight$barHeight")
        //如果点击到x轴线 以及 headerView，不画y轴线和Y轴坐标值
        if (realY > 0) {
            // Linear interpolation between the zero line and the top of the plot. For bars with
            // zeroPoint 400, top 72, stretched extreme 1000 and realY 236, this gives
            // -1000*(236-400)/(400-72) = 500.
            val yValue = -1 * min * (realY - zeroPoint) /
                    (zeroPoint - (if (isBar) 72.0 else DrawToolHelper.headerHeight.toDouble()))
            //画Y轴线
            //横线
            canvas.drawLine(0f, realY, viewPortHandler.width().toFloat(), realY, pressPaint)
            //画Y轴坐标值
            val yValueStr = CalculateHelper.formatDisplayValue(yValue, 2) ?: "--"
            // formatDisplayValue may yield null, in which case "--" is shown next to the press
            // point.
            drawYAxisPressValue(pressX, realY, yValueStr, canvas)
        }
    }
}
