/*
 * StatisticsChart draws a static time-series line chart with a grid, y-axis labels and start and
 * end dates. It can add valuation bands built from three marker values, with a legend, and draws a
 * crosshair while the user long-presses. initData replaces the data and invalidates. Each onDraw
 * then recomputes the value range in calculate and draws the layers in a fixed order. All vertical
 * positions share one layout: the plot runs from topMargin to height - bottomHeight -
 * markerHeight. The press state (isLongPressed, pressX, pressY) is inherited; calculate resolves
 * the pressed entry from it and doRelease clears that entry again.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import com.github.mikephil.charting.R
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.MarkerEntry
import com.valvolin.chart.model.StatisticsEntry
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.ColorHelper
import com.valvolin.common.utils.DensityUtil
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 静态展示方式，统计相关图表用此图绘制
 */
class StatisticsChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePressView(context, attrs, defStyleAttr) {

    /**
     * drawMarkers reads indices 0, 1 and 2 and expects them in descending order. With exactly
     * three markers the chart gets four bands, which matches its four band colors.
     */
    private val markers: MutableList<MarkerEntry> = mutableListOf()

    /**
     * Entries are plotted left to right at equal x steps, and the first and last timestamps become
     * the date labels.
     */
    private val entries: MutableList<StatisticsEntry> = mutableListOf()

    private var listener: OnChartListener? = null

    /**
     * calculate sets this while a press is active, and doRelease resets it to null.
     */
    private var pressEntry: StatisticsEntry? = null

    /**
     * When false, markerHeight becomes 0 and drawLine fills the area under the line with a
     * gradient.
     */
    private var isDrawMarker = true

    private var isIncludeCurrentMarker = true

    private var isIncludeHorizontalMarker = true

    /**
     * The init block registers this view as the helper's gesture listener.
     */
    private val helper: ChartTouchHelper = ChartTouchHelper(this)

    // 最高值
    private var chartMaxValue = -Double.MAX_VALUE

    // 最低值
    private var chartMinValue = Double.MAX_VALUE

    /**
     * Top edge of the plot area, used as the first grid line and as the y offset for every mapped
     * value.
     */
    private var topMargin: Float = DensityUtil.dp2px(16f).toFloat()

    /**
     * Space kept at the bottom of the view for the band legend.
     */
    private var markerHeight: Float = DensityUtil.dp2px(50f).toFloat()

    /**
     * Strip below the plot that holds the date labels and the pressed-date box.
     */
    private val bottomHeight: Float = DensityUtil.dp2px(24f).toFloat()

    /**
     * Horizontal grid and band lines run this far past the view width.
     */
    private val horizontalMargin: Float = DensityUtil.dp2px(20f).toFloat()

    init {
        // 图表状态监听
        helper.setChartGestureListener(this)
    }

    /**
     * 数值转换
     */
    private fun calculate() {

        // The sentinels are reset so every draw takes its range only from the current entries.
        chartMaxValue = -Double.MAX_VALUE
        chartMinValue = Double.MAX_VALUE

        entries.forEach {
            if (it.value > chartMaxValue) {
                chartMaxValue = it.value
            }
            if (it.value < chartMinValue) {
                chartMinValue = it.value
            }
        }

        // 上下各留出 8% 的余量，防止折线画到图表外面
        val tempE = (chartMaxValue - chartMinValue) * 0.08
        chartMaxValue += tempE
        chartMinValue -= tempE

        if (isLongPressed) {
            // This uses the same x spacing as drawLine. The loop takes the first slot that holds
            // pressX, so it picks the entry at or left of the finger. Example: width 300 with 4
            // entries gives a slot width of 100, so pressX 150 selects index 1.
            val entryWidth = width.toFloat() / (entries.size - 1)
            for (i in entries.indices) {
                if (i * entryWidth <= pressX && pressX <= (i + 1) * entryWidth) {
                    pressEntry = entries[i]
                    break
                }
            }
            // This runs on every draw while pressed, so the listener gets repeated callbacks.
            listener?.onChartLongPressed(pressEntry)
        }
    }

    private fun drawBackground(canvas: Canvas) {
        var y = topMargin
        // Four equal gaps give five lines, from the plot top to the plot bottom, at the same
        // positions as the y-axis labels.
        val diff = (height - topMargin - bottomHeight - markerHeight) / 4
        for (i in 0 until 5) {
            canvas.drawLine(0f, y, width + horizontalMargin, y, DrawToolHelper.gridLinePaint)
            y += diff
        }
    }

    /**
     * 画空数据
     */
    private fun drawEmpty() {

    }

    private fun drawMarkers(canvas: Canvas) {

        val labelPaint = DrawToolHelper.labelPaint
        // A new dashed paint, 16 px on and 4 px off, is built each draw; its color is set per
        // marker line below.
        val linePaint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = DensityUtil.dp2px(1f).toFloat()
            pathEffect = DashPathEffect(floatArrayOf(16f, 4f), 0f)
        }

        val diff = height - topMargin - bottomHeight - markerHeight
        val bgColors = arrayOf(
            ColorHelper.getColor(R.color.xbc_deal_rang_bg_red),
            ColorHelper.getColor(R.color.xbc_deal_rang_bg_yellow),
            ColorHelper.getColor(R.color.xbc_deal_rang_bg_orange),
            ColorHelper.getColor(R.color.xbc_deal_rang_bg_green)
        )
        val itemColors = arrayOf(
            ColorHelper.parseColor("#FDB3B5"),
            ColorHelper.parseColor("#FFC198"),
            ColorHelper.parseColor("#FFE3AB"),
            ColorHelper.parseColor("#B0E8C3")
        )
        val labels = mutableListOf<String>()
        val markerLabels = arrayOf("警戒线(80分位)", "谨慎线(50分位)", "合理线(20分位)")
        val markerColors = arrayOf(
            ColorHelper.getColor(R.color.xbc_deal_rang_tag_high),
            ColorHelper.getColor(R.color.xbc_deal_rang_tag_proper),
            ColorHelper.getColor(R.color.xbc_deal_rang_tag_low)
        )
        // Band boundaries in order: the plot top, each marker's y, then the plot bottom. Each
        // adjacent pair bounds one band.
        val itemYList = mutableListOf<Float>()
        // 第一条为顶部边距
        itemYList.add(topMargin)

        // The four legend texts assume markers[0] > markers[1] > markers[2].
        labels.add("估值过高  > " + XbFormatUtil.formatStockNum(markers[0].value))
        labels.add(
            "估值偏高  " + XbFormatUtil.formatStockNum(markers[1].value)
                    + " - " + XbFormatUtil.formatStockNum(markers[0].value)
        )
        labels.add(
            "估值适中  " + XbFormatUtil.formatStockNum(markers[2].value)
                    + " - " + XbFormatUtil.formatStockNum(markers[1].value)
        )
        labels.add("估值偏低  ≤ " + XbFormatUtil.formatStockNum(markers[2].value))

        markers.forEach {
            // Each marker value is mapped the same way as the line points, then shifted by
            // topMargin into view coordinates.
            itemYList.add(
                CalculateHelper.calculateYAxisFromPrice(
                    it.value,
                    chartMaxValue,
                    chartMinValue,
                    diff
                ).toFloat() + topMargin
            )
        }

        val maxValueY = height - bottomHeight - markerHeight
        itemYList.add(maxValueY)

        val barPaint = DrawToolHelper.barPaint
        itemYList.forEachIndexed { index, item ->
            if (index < itemYList.size - 1) {
                canvas.drawRoundRect(
                    RectF(
                        0f,
                        item,
                        width + horizontalMargin,
                        itemYList[index + 1]
                    ),
                    0f,
                    0f,
                    barPaint.apply { color = bgColors[index] }
                )
            }
        }

        val path = Path()
        // Only indices 1 to 3 are marker lines; index 0 is the top edge and index 4 the plot
        // bottom.
        for (i in 1..3) {
            linePaint.color = markerColors[i - 1]
            labelPaint.color = markerColors[i - 1]

            path.reset()
            path.moveTo(0f, itemYList[i])
            path.lineTo(width + horizontalMargin, itemYList[i])
            canvas.drawPath(path, linePaint)

            val labelWidth = labelPaint.measureText(markerLabels[i - 1])
            val labelMargin: Float = when (i) {
                1 -> {
                    (itemYList[i] - 8f)
                }
                2 -> {
                    if ((itemYList[2] - itemYList[1]) < 24f) {
                        (itemYList[i] + 32f)
                    } else {
                        (itemYList[i] - 8f)
                    }
                }
                3 -> {
                    (itemYList[i] + 32f)
                }
                else -> 0f
            }
            // Marker labels are right-aligned to the view width.
            canvas.drawText(
                markerLabels[i - 1],
                width - labelWidth,
                labelMargin,
                labelPaint
            )
        }

        val itemHeight = DensityUtil.dp2px(8f)
        // The legend is a 2×2 grid whose first row's baseline sits 60% of markerHeight above the
        // view bottom.
        val markerTopMargin = height - markerHeight * 0.6f
        val legendPaint = DrawToolHelper.barPaint
        labels.forEachIndexed { index, s ->
            // 0 1 2 3
            // 0 0 1 1
            val left: Float = if (index % 2 == 0) {
                0f
            } else {
                ((width / 2) + itemHeight).toFloat()
            }

            // index / 2 is integer division, so it selects the row; rows step down by 18dp.
            // Example: index 3 lands in the right column of the second row.
            val top: Float = (index / 2 * DensityUtil.dp2px(18f)) + markerTopMargin

            legendPaint.color = itemColors[index]
            canvas.drawRoundRect(
                RectF(left, top - itemHeight, left + itemHeight, top),
                4f,
                4f,
                legendPaint
            )
            // labelPaint is shared with other draw methods.
            labelPaint.color = DrawToolHelper.pressLineColor
            canvas.drawText(s, left + itemHeight * 1.5f, top, labelPaint)
        }

        // The default label color is restored because drawDate and drawYAxisLabel use this paint
        // without setting its color.
        labelPaint.color = DrawToolHelper.labelColor
    }

    private fun drawLine(canvas: Canvas) {

        val path = Path()
        // longPath traces the same points but closes down to the plot bottom, forming the area for
        // the gradient fill.
        val longPath = Path()
        // x step between neighbouring entries, so the last entry lands at the view width.
        val itemWidth = width.toFloat() / (entries.size - 1)
        val diff = (height - topMargin - bottomHeight - markerHeight)

        // After the loop, endX holds the x of the last point.
        var endX = 0f
        var startX = 0f
        for (i in entries.indices) {
            val item = entries[i]
            val stopY = CalculateHelper.calculateYAxisFromPrice(
                item.value, chartMaxValue, chartMinValue, diff
            ).toFloat() + topMargin

            if (i == 0) {
                path.moveTo(startX, stopY)
                // The fill outline starts on the plot bottom and rises to the first point.
                longPath.moveTo(startX, height - bottomHeight - markerHeight)
                longPath.lineTo(startX, stopY)
            } else {
                path.lineTo(startX, stopY)
                longPath.lineTo(startX, stopY)
                endX = startX
            }

            startX += itemWidth
        }
        // The outline is closed back along the plot bottom to x = 0.
        longPath.lineTo(endX, height - bottomHeight - markerHeight)
        longPath.lineTo(0f, height - bottomHeight - markerHeight)

        val squarePaint = DrawToolHelper.squarePaint
        squarePaint.apply {
            // The vertical gradient fades the line color from 12% to 2% alpha, from the header
            // height down to the plot bottom.
            shader = LinearGradient(
                0f, DrawToolHelper.headerHeight.toFloat(), 0f, height - bottomHeight - markerHeight,
                ColorHelper.setAlphaComponent(DrawToolHelper.timeSharing, 0.12f),
                ColorHelper.setAlphaComponent(DrawToolHelper.timeSharing, 0.02f), Shader.TileMode.CLAMP
            )
        }

        // The fill is skipped when bands are shown, so the bands stay visible under the line.
        if (!isDrawMarker) {
            canvas.drawPath(longPath, squarePaint)
        }
        canvas.drawPath(path, DrawToolHelper.maPaint.apply {
            color = DrawToolHelper.timeSharing
        })
    }

    /**
     * 画日期
     */
    private fun drawDate(canvas: Canvas) {
        val startLabel: String
        val endLabel: String

        if (entries.size == 0) {
            startLabel = "暂无数据"
            endLabel = "暂无数据"
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            startLabel = sdf.format(entries.first().timestamp)
            endLabel = sdf.format(entries.last().timestamp)
        }
        val labelPaint = DrawToolHelper.labelPaint
        val endLabelWidth = labelPaint.measureText(endLabel)

        // Both dates sit 12 px above the marker area, inside the bottom strip; the end date is
        // right-aligned with an 8 px inset.
        canvas.drawText(startLabel, 8f, height - 12f - markerHeight, labelPaint)
        canvas.drawText(
            endLabel, width - endLabelWidth - 8, height - 12f - markerHeight,
            labelPaint
        )

    }

    private fun drawYAxisLabel(canvas: Canvas) {
        var y = topMargin
        // Labels step from max to min in four equal steps, matching the grid lines. Example: a
        // range of 9.2 to 20.8 gives 20.8, 17.9, 15.0, 12.1 and 9.2.
        var value = chartMaxValue
        val diff = (height - topMargin - bottomHeight - markerHeight) / 4
        val labelDiff = (chartMaxValue - chartMinValue) / 4
        for (i in 0 until 5) {
            // 文字紧跟在线条的上方
            canvas.drawText(
                XbFormatUtil.formatStockNum(value), 0f, y - DensityUtil.dp2px(4f),
                DrawToolHelper.labelPaint
            )
            y += diff
            value -= labelDiff
        }
    }

    private fun drawPress(canvas: Canvas) {
        val pressLinePaint = DrawToolHelper.pressLinePaint

        // 画十字线 横
        val clampedY = if (pressY < topMargin) topMargin else pressY
        // This local height shadows the view's height. It holds pressY clamped to the plot's
        // vertical range, which is why later code uses this.height for the real view height.
        val height: Float = if (clampedY > height - bottomHeight - markerHeight) {
            height - bottomHeight - markerHeight
        } else {
            clampedY
        }
        canvas.drawLine(
            0f, height, width.toFloat(), height,
            pressLinePaint
        )
        // 画十字线 竖
        val clampedX = if (pressX < 1f) 1f else pressX
        // This local width shadows the view's width; it holds pressX clamped to [1, width - 1] so
        // the vertical line stays visible.
        val width: Float = if (clampedX > width - 1f) {
            width - 1f
        } else {
            clampedX
        }

        canvas.drawLine(
            width, topMargin, width, this.height - bottomHeight - markerHeight,
            pressLinePaint
        )

        // Without a resolved entry, only the crosshair lines are drawn.
        pressEntry?.let { entry ->
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val date = sdf.format(entry.timestamp)

            drawXAxisPressValue(width, date, canvas)

            val totalHeight = this.height.toFloat() - topMargin - bottomHeight - markerHeight
            // y 轴的数值
            val yValue =
                chartMaxValue - (chartMaxValue - chartMinValue) * (height - topMargin) / totalHeight

            drawYAxisPressValue(
                width,
                height, CalculateHelper.formatDisplayValue(yValue, 2), canvas
            )
        }
    }

    override fun doInvalidate() {

        invalidate()
    }

    /**
     * Called when the press ends: the selection is cleared, the listener is notified, and a redraw
     * removes the crosshair.
     */
    override fun doRelease() {

        pressEntry = null

        // 回调监听
        listener?.onChartPressReleased()

        invalidate()
    }

    /**
     * 批量初始化数据
     */
    fun initData(
        marker: List<MarkerEntry>,
        entry: List<StatisticsEntry>,
        isDrawMarker: Boolean = true,
        isIncludeCurrentMarker: Boolean = true,
        isIncludeHorizontalMarker: Boolean = true
    ) {
        // The given lists are copied into this chart's own lists, so later changes to the caller's
        // lists do not show here.
        markers.clear()
        markers.addAll(marker)
        entries.clear()
        entries.addAll(entry)
        this.isDrawMarker = isDrawMarker
        if (isDrawMarker) {
            markerHeight = DensityUtil.dp2px(50f).toFloat()
        } else {
            markerHeight = DensityUtil.dp2px(0f).toFloat()
        }
        this.isIncludeCurrentMarker = isIncludeCurrentMarker
        this.isIncludeHorizontalMarker = isIncludeHorizontalMarker
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 计算
        calculate()
        // 空的需要画空的
        if (entries.size == 0) {
            drawEmpty()
        } else {
            // Layers are drawn in order, so later ones paint over earlier ones.
            drawBackground(canvas)
            if (isDrawMarker) {
                drawMarkers(canvas)
            }
            drawLine(canvas)
            drawDate(canvas)
            drawYAxisLabel(canvas)
            if (isLongPressed) {
                drawPress(canvas)
            }
        }
    }

    fun setOnChartListener(listener: OnChartListener) {
        this.listener = listener
    }

    /**
     * The date text is centred on x. If it would cross an edge, it is pinned 10 px inside that
     * edge.
     */
    override fun drawXAxisPressValue(x: Float, text: String, canvas: Canvas) {

        val labelPaint = DrawToolHelper.labelPaint
        labelPaint.color = DrawToolHelper.valueColor
        val markWidth = labelPaint.measureText(text)
        var markX = x - markWidth / 2
        if (markX < 0) {
            markX = 10f
        } else if (x + markWidth / 2 > width) {
            markX = width - markWidth - 10f
        }
        val rectHeight = DensityUtil.dp2px(18f).toFloat()
        // The box sits in the 18dp just above the marker area; its returned rect is used to centre
        // the text.
        val rect = drawPressSquareWithPadding(
            markX,
            height.toFloat() - markerHeight - rectHeight,
            markWidth,
            canvas
        )
        val fontMetrics = labelPaint.fontMetrics
        val centerY = rect.centerY()
        val dis = fontMetrics.bottom - fontMetrics.top
        // Subtracting half the font height and fontMetrics.top from the centre centres the glyphs
        // vertically in the box.
        canvas.drawText(text, markX, centerY - dis / 2 - fontMetrics.top, labelPaint)
        // The shared paint is reset to the default label color after use.
        labelPaint.color = DrawToolHelper.labelColor

    }

}
