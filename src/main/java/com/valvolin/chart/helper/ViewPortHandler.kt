/*
 * Tracks the chart's outer size and a content rectangle inset from it. The four offsets are
 * derived from that rectangle rather than stored, and restrainViewPort rebuilds the rectangle from
 * them. setChartDimens keeps those insets fixed while the outer size changes.
 */
package com.valvolin.chart.helper

import android.graphics.RectF
import com.valvolin.common.utils.DensityUtil

/*
 * 金融图表试图通用工具
 */
class ViewPortHandler {

    private var chartHeight = 0f
    private var chartWidth = 0f

    private var transX = 0f
    private var transY = 0f

    private var headerHeight = DensityUtil.dp2px(24f)

    private var bottomHeight = DensityUtil.dp2px(15f)

    private val mainChartHeight: Int = DensityUtil.dp2px(200.5f)

    private val subChartHeight: Int = DensityUtil.dp2px(105.5f)

    /**
     * Holds left and top as absolute insets; right and bottom are stored as coordinates, and
     * offsetRight and offsetBottom turn them back into distances from the outer edges.
     */
    private val chartContent = RectF()

    private var scaleX = 1f
    private var scaleY = 1f

    fun height(): Float {
        return this.chartHeight
    }

    fun offsetBottom(): Float {
        return this.chartHeight - this.chartContent.bottom
    }

    fun offsetLeft(): Float {
        return this.chartContent.left
    }

    fun offsetRight(): Float {
        return this.chartWidth - this.chartContent.right
    }

    fun offsetTop(): Float {
        return this.chartContent.top
    }

    /**
     * Right and bottom are distances from the outer edges, so they are subtracted from the current
     * width and height.
     */
    fun restrainViewPort(offsetLeft: Float, offsetTop: Float, offsetRight: Float, offsetBottom: Float) {
        this.chartContent.set(
            offsetLeft,
            offsetTop,
            this.chartWidth - offsetRight,
            this.chartHeight - offsetBottom
        )
    }

    /**
     * Offsets are read before width and height change, so insets survive a resize: width 300 with
     * content right 290 is offset 10, and a new width 400 puts the right edge at 390.
     */
    fun setChartDimens(width: Float, height: Float) {
        val offsetLeft = offsetLeft()
        val offsetTop = offsetTop()
        val offsetRight = offsetRight()
        val offsetBottom = offsetBottom()
        chartWidth = width
        chartHeight = height
        restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom)
    }

    fun width(): Float {
        // Reports the width minus 8dp instead of the raw chart width.
        return this.chartWidth - DensityUtil.dp2px(8f)
    }

    companion object {

    }
}
