/*
 * Renders the main price panel of a quote chart from the display entries held by the base chart's
 * entry manager. It draws either candlesticks with optional moving-average lines and amazingNine
 * badges, or a single line through closing prices. calculate() sizes the data: it divides the view
 * width by the per-item width of the current mode, asks the manager to pick that many display
 * entries, then notifies the content provider's listener. onDraw() then picks the mode from
 * QuoteChartSettingManager and paints the grid, the series, the crosshair during a long press, and
 * finally the Y-axis labels. Each drawing pass maps prices to Y with CalculateHelper against the
 * manager's displayed max and min. Items run either from the right edge leftward or from the left
 * margin rightward, as the manager's isRightToLeft check decides.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.TypedValue
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.model.KlineEntry
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.NumberFormatUtil2
import kotlin.math.abs
import kotlin.math.floor

/**
 *
 * 绘制蜡烛图和K线折线的图表
 *
 */
class KlineChart : KlineBaseChart {

    constructor(context: Context) : super(context)

    /**
     * Line mode builds one Path through each entry's close price and strokes it once with
     * klinePaint after the loop, so the series is a single continuous line. Points are spaced
     * minCandleWidth * 2 apart. It returns without drawing when there are no display entries. The
     * open, close, high and low values and both display bounds must be non-null, because the !!
     * operators throw otherwise.
     */
    private fun drawCandleLine(canvas: Canvas) {
        getKlineEntryManager()?.let { manager ->
            val entryList = manager.displayEntries
            if (entryList.isEmpty()) return
            var highestTxt: String
            var lowestTxt: String
            var lastEntry: KlineEntry
            var currentEntry: KlineEntry? = null
            val chartHeight = viewPortHandler.height()
            // Both bounds are read once per pass, so every point in this pass is mapped against
            // the same price range.
            val maxValue = manager.getDisplayMaxMin().first!!.toDouble()
            val minValue = manager.getDisplayMaxMin().second!!.toDouble()
            val maxValuePoint = manager.getMaxMinEntry().first
            val minValuePoint = manager.getMaxMinEntry().second
            var openY: Double
            var closeY: Double
            var highY: Double
            var lowY: Double
            var pointX: Float
            val path = Path()
            if (manager.isRightToLeft(viewPortHandler.width())) {
                // In right-to-left layout the last list entry is centred half a minimum candle
                // width inside the right edge plus margin, and the loop walks the list backwards
                // while x moves left. For example, width 1000, margin 10 and minCandleWidth 4 give
                // x = 1008, then 1000, 992 and so on.
                pointX = viewPortHandler.width() + QuoteChartSettingManager.defaultChartMargin - QuoteChartSettingManager.minCandleWidth / 2
                for (index in entryList.indices.reversed()) {
                    currentEntry = entryList[index]
                    if (index != 0) {
                        lastEntry = entryList[index - 1]
                    }
                    //处理蜡烛间的竖向分割线
                    if (manager.containTimestamp(currentEntry!!.ts)) {
                        // A full-height grid line is drawn through the item's centre whenever the
                        // manager marks its timestamp.
                        canvas.drawLine(pointX, 0f, pointX, chartHeight, DrawToolHelper.gridLinePaint)
                    }

                    //开盘
                    openY = CalculateHelper.calculateYAxisFromPrice(currentEntry.open!!, maxValue, minValue, chartHeight)
                    //收盘
                    closeY = CalculateHelper.calculateYAxisFromPrice(currentEntry.close!!, maxValue, minValue, chartHeight)
                    //最高
                    highY = CalculateHelper.calculateYAxisFromPrice(currentEntry.high!!, maxValue, minValue, chartHeight)
                    //最低
                    lowY = CalculateHelper.calculateYAxisFromPrice(currentEntry.low!!, maxValue, minValue, chartHeight)
                    // The first point starts the path with moveTo and each later point extends it
                    // with lineTo, which gives one unbroken polyline.
                    if (path.isEmpty) path.moveTo(pointX, closeY.toFloat()) else path.lineTo(pointX, closeY.toFloat())
                    //处理最高价和最低价
                    if (maxValuePoint != null && currentEntry.ts == maxValuePoint.ts) {
                        // The extreme entry is matched by timestamp. Because line mode draws no
                        // wick, the high label is anchored at that entry's close Y, while the text
                        // shows its high formatted to the manager's fraction digits.
                        highestTxt = NumberFormatUtil2.format(currentEntry.high, manager.getQuoteFractionDigits())
                        drawMaxMinValue(canvas, true, highestTxt, pointX, closeY.toFloat())
                    }
                    if (minValuePoint != null && currentEntry.ts == minValuePoint.ts) {
                        // The low label is placed the same way: its text shows the entry's low,
                        // but it sits at the close Y.
                        lowestTxt = NumberFormatUtil2.format(currentEntry.low, manager.getQuoteFractionDigits())
                        drawMaxMinValue(canvas, false, lowestTxt, pointX, closeY.toFloat())
                    }
                    // Moving left by minCandleWidth * 2 keeps the same spacing as the
                    // left-to-right branch.
                    pointX -= QuoteChartSettingManager.minCandleWidth * 2
                }
            } else {
                // In left-to-right layout the first entry sits half a minimum candle width in from
                // the margin. For example, margin 10 and minCandleWidth 4 give x = 12, then 20, 28
                // and so on.
                pointX = QuoteChartSettingManager.defaultChartMargin + QuoteChartSettingManager.minCandleWidth / 2
                for (index in entryList.indices) {
                    currentEntry = entryList[index]
                    if (index != 0) {
                        lastEntry = entryList[index - 1]
                    }
                    //处理蜡烛间的竖向分割线
                    if (manager.containTimestamp(currentEntry.ts)) {
                        canvas.drawLine(pointX, 0f, pointX, chartHeight, DrawToolHelper.gridLinePaint)
                    }
                    openY = CalculateHelper.calculateYAxisFromPrice(currentEntry.open!!, maxValue, minValue, chartHeight)
                    closeY = CalculateHelper.calculateYAxisFromPrice(currentEntry.close!!, maxValue, minValue, chartHeight)
                    highY = CalculateHelper.calculateYAxisFromPrice(currentEntry.high!!, maxValue, minValue, chartHeight)
                    lowY = CalculateHelper.calculateYAxisFromPrice(currentEntry.low!!, maxValue, minValue, chartHeight)
                    if (path.isEmpty) path.moveTo(pointX, closeY.toFloat()) else path.lineTo(pointX, closeY.toFloat())
                    //处理最高价和最低价
                    if (maxValuePoint != null && currentEntry.ts == maxValuePoint.ts) {
                        highestTxt = NumberFormatUtil2.format(currentEntry.high, manager.getQuoteFractionDigits())
                        drawMaxMinValue(canvas, true, highestTxt, pointX, closeY.toFloat())
                    }
                    if (minValuePoint != null && currentEntry.ts == minValuePoint.ts) {
                        lowestTxt = NumberFormatUtil2.format(currentEntry.low, manager.getQuoteFractionDigits())
                        drawMaxMinValue(canvas, false, lowestTxt, pointX, closeY.toFloat())
                    }
                    pointX += QuoteChartSettingManager.minCandleWidth * 2
                }
            }
            // The path is stroked only after every point has been added, so the whole line is
            // painted in one call on top of the grid lines drawn inside the loop.
            canvas.drawPath(path, DrawToolHelper.klinePaint)
        }
    }


    /**
     * 绘制蜡烛图
     */
    private fun drawCandleStick(canvas: Canvas) {
        // Candle mode draws, for each display entry, a thick body from open to close and a thin
        // wick from high to low. It picks the rise or drop paint by comparing the entry with its
        // predecessor in the list, then adds the optional amazingNine badge and the high/low
        // labels. Items are itemWidth apart, and the first one is centred candleWidth / 2 in from
        // its starting edge. It returns early when there are no display entries.
        getKlineEntryManager()?.let { manager ->
            val entryList = manager.displayEntries
            var highestTxt: String
            var lowestTxt: String
            var lastEntry: KlineEntry? = null
            var currentEntry: KlineEntry
            if (entryList.isEmpty()) return
            val chartHeight = viewPortHandler.height()
            val maxValue = manager.getDisplayMaxMin().first!!.toDouble()
            val minValue = manager.getDisplayMaxMin().second!!.toDouble()
            val maxValuePoint = manager.getMaxMinEntry().first
            val minValuePoint = manager.getMaxMinEntry().second
            var openY: Double
            var closeY: Double
            var highY: Double
            var lowY: Double
            var pointX: Float
            // The badge toggle is read from SpUtil on every pass and defaults to off, so a changed
            // setting takes effect on the next draw.
            val showAmazingNine = SpUtil.getBooleanValue(QuoteChartSettingManager.amazingNineState, false)
            val nineBgPaint = Paint()
            nineBgPaint.style = Paint.Style.FILL
            // specialSize is the unit for all badge geometry below: the box height and offsets are
            // multiples of it.
            val specialSize = DensityUtil.dp(6f).toFloat()
            val nineTextPaint = Paint()
            nineTextPaint.isAntiAlias = true
            nineTextPaint.textSize = DensityUtil.applyDimension(8f, TypedValue.COMPLEX_UNIT_DIP)
            // The width of "9" is measured once and used to centre each badge's text horizontally
            // on the candle.
            val signWidth = nineTextPaint.measureText("9")
            // The badge is a translucent rounded box, 1.8 * specialSize wide, spanning from highY
            // - 2.8 * specialSize down to highY - specialSize, with a 12 px wide, 6 px tall
            // triangle below it pointing down at the candle's high. A value of -9 uses red, 9 uses
            // green and any other value uses the neutral badge colours. The absolute value is
            // printed, so -9 and 9 differ only by colour.
            fun drawAmazingNine(currentEntry: KlineEntry, pointX: Float, highY: Double) {
                if (currentEntry.amazingNine == -9) {
                    nineBgPaint.color = DrawToolHelper.red
                    nineTextPaint.color = DrawToolHelper.red
                } else if (currentEntry.amazingNine == 9) {
                    nineBgPaint.color = DrawToolHelper.green
                    nineTextPaint.color = DrawToolHelper.green
                } else {
                    nineBgPaint.color = DrawToolHelper.amazingNineBgColor
                    nineTextPaint.color = DrawToolHelper.amazingNineTextColor
                }
                // Alpha is set after the colour because setting a Paint's colour also replaces its
                // alpha. The result is 80 of 255 on the box fill only, not on the text.
                nineBgPaint.alpha = 80
                val rectF = RectF()
                rectF.set(pointX - specialSize * 0.9f, highY.toFloat() - 2.8f * specialSize, pointX + specialSize * 0.9f, highY.toFloat() - specialSize)
                canvas.drawRoundRect(rectF, 4f, 4f, nineBgPaint)
                val path = Path()
                path.moveTo(pointX, highY.toFloat() - specialSize + 6)
                path.lineTo(pointX + 6, highY.toFloat() - specialSize)
                path.lineTo(pointX - 6, highY.toFloat() - specialSize)
                canvas.drawPath(path, nineBgPaint)
                // The text baseline sits 0.35 * specialSize above the box bottom, so the 8dp
                // digits fall inside the box.
                canvas.drawText(abs(currentEntry.amazingNine!!).toString(), pointX - signWidth / 2, highY.toFloat() - 1.35f * specialSize, nineTextPaint);
            }
            if (manager.isRightToLeft(viewPortHandler.width())) {
                // In right-to-left layout the last entry is centred candleWidth / 2 inside the
                // right edge plus margin, and earlier entries step leftward by itemWidth.
                pointX = viewPortHandler.width() + QuoteChartSettingManager.defaultChartMargin - QuoteChartSettingManager.candleWidth() / 2
                for (index in entryList.indices.reversed()) {
                    currentEntry = entryList[index]
                    if (index != 0) {
                        // lastEntry is the entry just before the current one in the list, so each
                        // candle's colour depends on its list predecessor, not on the candle drawn
                        // just before it on screen.
                        lastEntry = entryList[index - 1]
                    } else {
                        // It is reset explicitly here because this loop runs backwards, so the
                        // value from the previous iteration would be a later entry.
                        lastEntry = null
                    }
                    //处理蜡烛间的竖向分割线
                    if (manager.containTimestamp(currentEntry.ts)) {
                        // In this branch the marked grid line is skipped for the first list entry.
                        if (index != 0) {
                            canvas.drawLine(pointX, 0f, pointX, chartHeight, DrawToolHelper.gridLinePaint);
                        }
                    }
                    //开盘
                    openY = CalculateHelper.calculateYAxisFromPrice(currentEntry.open!!, maxValue, minValue, chartHeight)
                    //收盘
                    closeY = CalculateHelper.calculateYAxisFromPrice(currentEntry.close!!, maxValue, minValue, chartHeight)
                    //最高
                    highY = CalculateHelper.calculateYAxisFromPrice(currentEntry.high!!, maxValue, minValue, chartHeight)
                    //最低
                    lowY = CalculateHelper.calculateYAxisFromPrice(currentEntry.low!!, maxValue, minValue, chartHeight)
                    // isRise receives a null predecessor for the first entry, and its result alone
                    // chooses the paint for both body and wick.
                    val candlePaint = if (CalculateHelper.isRise(currentEntry, lastEntry)) {
                        DrawToolHelper.risePaint
                    } else {
                        DrawToolHelper.dropPaint
                    }
                    // risePaint and dropPaint are shared objects, so their stroke width is set
                    // just before each use: candleWidth for the body here and defaultCandleMargin
                    // for the wick below. Reordering these steps would draw the body at wick
                    // width.
                    candlePaint.strokeWidth = QuoteChartSettingManager.candleWidth()
                    if (openY != closeY) {
                        canvas.drawLine(pointX, openY.toFloat(), pointX, closeY.toFloat(), candlePaint)
                    } else {
                        // When open and close map to the same Y, the body is drawn from openY + 1
                        // to closeY - 1. A flat candle then still gets a 2 px body instead of a
                        // zero-length stroke.
                        canvas.drawLine(pointX, (openY + 1).toFloat(), pointX, (closeY - 1).toFloat(), candlePaint)
                    }
                    candlePaint.strokeWidth = QuoteChartSettingManager.defaultCandleMargin
                    // The wick is drawn after the body with the same paint, spanning the full
                    // high-to-low range through the candle centre.
                    canvas.drawLine(pointX, highY.toFloat(), pointX, lowY.toFloat(), candlePaint)
                    //绘制神奇九转
                    if (currentEntry.amazingNine != null && showAmazingNine) {
                        // The badge is drawn only when the entry carries an amazingNine value and
                        // the user setting is on.
                        drawAmazingNine(currentEntry, pointX, highY)
                    }
                    //处理最高价和最低价
                    if (maxValuePoint != null && currentEntry.ts == maxValuePoint.ts) {
                        highestTxt = NumberFormatUtil2.format(currentEntry.high, manager.getQuoteFractionDigits())
                        // In candle mode the labels sit at the wick ends, using highY for the
                        // highest entry and lowY for the lowest.
                        drawMaxMinValue(canvas, true, highestTxt, pointX, highY.toFloat())
                    }
                    if (minValuePoint != null && currentEntry.ts == minValuePoint.ts) {
                        lowestTxt = NumberFormatUtil2.format(currentEntry.low, manager.getQuoteFractionDigits())
                        drawMaxMinValue(canvas, false, lowestTxt, pointX, lowY.toFloat())
                    }
                    // Stepping by itemWidth matches the width that calculate() used to decide how
                    // many entries fit.
                    pointX -= QuoteChartSettingManager.itemWidth()
                }
            } else {
                // In left-to-right layout the first entry is centred candleWidth / 2 right of the
                // margin.
                pointX = QuoteChartSettingManager.defaultChartMargin + QuoteChartSettingManager.candleWidth() / 2
                for (index in entryList.indices) {
                    currentEntry = entryList[index]
                    if (index != 0) {
                        // lastEntry starts as null and is set on every later iteration, so the
                        // first entry is compared with no predecessor, as in the other branch.
                        lastEntry = entryList[index - 1]
                    }
                    //处理蜡烛间的竖向分割线
                    if (manager.containTimestamp(currentEntry.ts)) {
                        // Unlike the right-to-left branch, the first entry here can also get a
                        // grid line.
                        canvas.drawLine(pointX, 0f, pointX, chartHeight, DrawToolHelper.gridLinePaint);
                    }
                    openY = CalculateHelper.calculateYAxisFromPrice(currentEntry.open!!, maxValue, minValue, chartHeight)
                    closeY = CalculateHelper.calculateYAxisFromPrice(currentEntry.close!!, maxValue, minValue, chartHeight)
                    highY = CalculateHelper.calculateYAxisFromPrice(currentEntry.high!!, maxValue, minValue, chartHeight)
                    lowY = CalculateHelper.calculateYAxisFromPrice(currentEntry.low!!, maxValue, minValue, chartHeight)
                    val candlePaint = if (CalculateHelper.isRise(currentEntry, lastEntry)) {
                        DrawToolHelper.risePaint
                    } else {
                        DrawToolHelper.dropPaint
                    }
                    candlePaint.strokeWidth = QuoteChartSettingManager.candleWidth()
                    if (openY != closeY) {
                        canvas.drawLine(pointX, openY.toFloat(), pointX, closeY.toFloat(), candlePaint)
                    } else {
                        canvas.drawLine(pointX, (openY + 1).toFloat(), pointX, (closeY - 1).toFloat(), candlePaint)
                    }
                    candlePaint.strokeWidth = QuoteChartSettingManager.defaultCandleMargin
                    canvas.drawLine(pointX, highY.toFloat(), pointX, lowY.toFloat(), candlePaint)
                    //绘制神奇九转
                    if (currentEntry.amazingNine != null && showAmazingNine) {
                        drawAmazingNine(currentEntry, pointX, highY)
                    }
                    //处理最高价和最低价
                    if (maxValuePoint != null && currentEntry.ts == maxValuePoint.ts) {
                        highestTxt = NumberFormatUtil2.format(currentEntry.high, manager.getQuoteFractionDigits())
                        drawMaxMinValue(canvas, true, highestTxt, pointX, highY.toFloat())
                    }
                    if (minValuePoint != null && currentEntry.ts == minValuePoint.ts) {
                        lowestTxt = NumberFormatUtil2.format(currentEntry.low, manager.getQuoteFractionDigits())
                        drawMaxMinValue(canvas, false, lowestTxt, pointX, lowY.toFloat())
                    }
                    pointX += QuoteChartSettingManager.itemWidth()
                }
            }
        }
    }

    /**
     * Moving-average lines are drawn only when the content provider reports kline mode 1. ma5,
     * ma10, ma15, ma20, ma60, ma120 and ma250 each map by position to a path and a colour, and the
     * flags at the same positions in showMAConfig decide which lines are built and drawn. An entry
     * whose average is null adds no point to that line.
     */
    private fun drawMA(canvas: Canvas) {
        chartContentProvider?.let {
            if (it.provideKlineMode() == 1) {
                getKlineEntryManager()?.let { manager ->
                    val entryList = manager.displayEntries
                    if (entryList == null || entryList.isEmpty()) return
                    val chartHeight = viewPortHandler.height()
                    val maxValue = manager.getDisplayMaxMin().first!!.toDouble()
                    val minValue = manager.getDisplayMaxMin().second!!.toDouble()
                    val all: MutableList<Path> = ArrayList()
                    all.add(Path())
                    all.add(Path())
                    all.add(Path())
                    all.add(Path())
                    all.add(Path())
                    all.add(Path())
                    all.add(Path())
                    val restoreColor: MutableList<Int?> = ArrayList()
                    restoreColor.add(DrawToolHelper.ma5Color)
                    restoreColor.add(DrawToolHelper.ma10Color)
                    restoreColor.add(DrawToolHelper.ma15Color)
                    restoreColor.add(DrawToolHelper.m20Color)
                    restoreColor.add(DrawToolHelper.m60Color)
                    restoreColor.add(DrawToolHelper.m120Color)
                    restoreColor.add(DrawToolHelper.m250Color)
                    // maPaint is shared, and its colour is switched to each line's colour just
                    // before that line is stroked at the end.
                    val paint = DrawToolHelper.maPaint
                    var pointX = 0f
                    // The flags are read by position against the seven averages, so the list must
                    // hold at most seven entries, or the maList lookup throws.
                    val showMAConfig = QuoteChartSettingManager.maConfig()
                    //为 showMAConfig 中开启的每一项再追加一个 Path
                    for (b in showMAConfig) {
                        if (b) all.add(Path())
                    }
                    if (manager.isRightToLeft(viewPortHandler.width())) {
                        // The right-to-left start and step match drawCandleStick, so every average
                        // point lies on its candle's centre line.
                        pointX = viewPortHandler.width() + QuoteChartSettingManager.defaultChartMargin - QuoteChartSettingManager.candleWidth() / 2
                        for (index in entryList.indices.reversed()) {
                            val currentEntry = entryList[index]
                            val maYList = ArrayList<Float>()
                            val maList = arrayOf(currentEntry.ma5, currentEntry.ma10, currentEntry.ma15, currentEntry.ma20, currentEntry.ma60, currentEntry.ma120, currentEntry.ma250)
                            showMAConfig.forEachIndexed { index1, show ->
                                if (show && maList[index1] != null) {
                                    // The elvis fallback is there only to satisfy the type
                                    // checker: the null check just above means the real average is
                                    // always mapped.
                                    val maY = CalculateHelper.calculateYAxisFromPrice(maList[index1] ?: 0.0, maxValue, minValue, chartHeight).toFloat()
                                    // The isEmpty flag tells DrawToolHelper.drawPath whether this
                                    // is the first point of that average's path.
                                    DrawToolHelper.drawPath(all[index1], pointX, maY, all[index1].isEmpty)
                                }
                            }
                            maYList.forEachIndexed { index, value ->
                                DrawToolHelper.drawPath(all[index], pointX, value, all[index].isEmpty)
                            }
                            // Stepping left by itemWidth keeps each point on the same x as its
                            // candle.
                            pointX -= QuoteChartSettingManager.itemWidth()
                        }
                    } else {
                        // This branch starts at the candles' first centre and steps by itemWidth,
                        // the same step the candles use.
                        pointX = QuoteChartSettingManager.defaultChartMargin + QuoteChartSettingManager.candleWidth() / 2
                        for (index in entryList.indices) {
                            val currentEntry = entryList[index]
                            val maList = arrayOf(currentEntry.ma5, currentEntry.ma10, currentEntry.ma15, currentEntry.ma20, currentEntry.ma60, currentEntry.ma120, currentEntry.ma250)
                            showMAConfig.forEachIndexed { index1, show ->
                                if (show && maList[index1] != null) {
                                    val maY = CalculateHelper.calculateYAxisFromPrice(maList[index1] ?: 0.0, maxValue, minValue, chartHeight).toFloat()
                                    // The same positional lookup is used here, so path index,
                                    // colour index and flag index always refer to the same
                                    // average.
                                    DrawToolHelper.drawPath(all[index1], pointX, maY, all[index1].isEmpty)
                                }
                            }
                            pointX += QuoteChartSettingManager.itemWidth()
                        }
                    }

                    // The lines are stroked after every entry has been visited, one drawPath call
                    // per enabled average.
                    showMAConfig.forEachIndexed { index, b ->
                        if (b) {
                            paint.color = restoreColor[index]!!
                            canvas.drawPath(all[index], paint)
                        }
                    }
                }
            }
        }
    }

    /**
     * 计算可显示的条目数并刷新显示数据
     */
    public override fun calculate() {
        // Line mode uses klineLineWidth per item and candle mode uses itemWidth. The count is
        // floored so that only whole items count: width 1000 with itemWidth 12 gives floor(83.3) =
        // 83 entries.
        val itemWidth = if (QuoteChartSettingManager.isCandleStick()) QuoteChartSettingManager.itemWidth() else QuoteChartSettingManager.klineLineWidth
        val maxTimeLineCount: Int = floor(viewPortHandler.width() / itemWidth).toInt()
        getKlineEntryManager()?.handleDisplayEntries(maxTimeLineCount)
        // The listener is notified only after the manager has rebuilt its display entries, so it
        // sees the new set.
        chartContentProvider?.provideKlineChartChangedListener()?.onKlineEntryComputed()
    }

    /**
     * The drawing order sets the layering: background dividers first, then the series and moving
     * averages, then the crosshair, with the Y-axis labels last so they paint over everything.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { it ->
            if (isEmpty()) {
                drawEmpty(it)
            } else {
                drawBackgroundDivider(it)
                if (QuoteChartSettingManager.isCandleStick()) {
                    drawCandleStick(it)
                    // The moving averages come after the candles so the lines are visible over the
                    // bodies and wicks.
                    drawMA(it);
                } else {
                    drawCandleLine(it)//分时走势的折线图
                }
                //绘制十字交叉线, 交给Kline自己处理
                if (chartContentProvider?.isLongPressing() == true) {
                    // The crosshair is drawn only while the content provider reports an active
                    // long press.
                    drawPress(it, true, true, false, true)
                }
                drawYAxisLabel(it)
            }
        }
    }
}
