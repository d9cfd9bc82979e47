/*
 * Holds chart display settings shared across the process: a zoomable candle width in pixels and
 * boolean toggles stored through SpUtil. The candle width decides between candle and line mode and
 * sets the horizontal step per entry, which KlineEntryManager reads for its max/min and label
 * logic. setConfig stores a toggle and rebuilds headerModes from the current statistics and MA
 * settings.
 */
package com.valvolin.chart.helper

import com.valvolin.common.network.common.SpUtil
import com.blankj.utilcode.util.SizeUtils
import kotlin.math.min

object QuoteChartSettingManager {
    /**
     * Preference keys for the boolean toggles read and written through SpUtil.
     */
    val ma5 = "kline_ma5"
    val ma10 = "kline_ma10"
    val ma15 = "kline_ma15"
    val ma20 = "kline_ma20"
    val ma60 = "kline_ma60"
    val ma120 = "kline_ma120"
    val ma250 = "kline_ma250"
    val maAll = "kline_ma_all"
    val statistics = "kline_statistics"
    val horizontalExpandState = "horizontal_expand_state"
    val amazingNineState = "amazing_nine_state"
    private val defaultCandleWidth = SizeUtils.dp2px(5f)
    private val maxCandleWidth = SizeUtils.dp2px(16f)
    private var currentCandleWidth = defaultCandleWidth.toFloat()
    val minCandleWidth: Float = SizeUtils.dp2px(1f).toFloat()
    val defaultCandleMargin = SizeUtils.dp2px(1f).toFloat()
    val defaultChartMargin = SizeUtils.dp2px(4f).toFloat()
    val klineLineWidth= SizeUtils.dp2px(2f).toFloat()
    /**
     * Starts with all three modes and changes only when setConfig rebuilds it.
     */
    var headerModes = arrayListOf(0, 1, 2)

    fun candleWidth(): Float {
        return min(currentCandleWidth, maxCandleWidth.toFloat())
    }

    fun isCandleStick(): Boolean {
        // Line mode begins once the width reaches its 1 dp floor, the value onScaleChanged clamps
        // to.
        return currentCandleWidth > minCandleWidth
    }

    /**
     * Horizontal step per entry: candle width plus margin in candle mode, the fixed line width
     * otherwise.
     */
    fun itemWidth(): Float {
        return if (isCandleStick()) {
            candleWidth() + defaultCandleMargin
        } else {
            klineLineWidth
        }
    }

    fun isRedRiseGreenDrop(): Boolean {
        return true
    }

    fun isSingleAuxChart(): Boolean {
        return true
    }

    fun timeSharingAuxChartCount(): Int {
        return 2
    }

    fun klineAuxCharts(): Array<String> {
        return arrayOf(
            "PE",
            "VOLUME",
            "AMOUNT",
            "MACD"
        )
    }

    fun yearAuxCharts(): Array<String> {
        return arrayOf(
            "VOLUME",
            "MACD"
        )
    }

    fun maConfig(): Array<Boolean> {
        // The master MA switch overrides the seven single toggles. By default 5, 10, 20 and 60 are
        // on and 15, 120 and 250 are off, in the same order as the ma fields.
        if (!SpUtil.getBooleanValue(maAll, true)) {
            return arrayOf(false, false, false, false, false, false, false)
        }
        return arrayOf(
            SpUtil.getBooleanValue(ma5, true),
            SpUtil.getBooleanValue(ma10, true),
            SpUtil.getBooleanValue(ma15, false),
            SpUtil.getBooleanValue(ma20, true),
            SpUtil.getBooleanValue(ma60, true),
            SpUtil.getBooleanValue(ma120, false),
            SpUtil.getBooleanValue(ma250, false)
        )
    }

    fun onScaleChanged(scale: Float) {
        // Multiplies, then clamps between the 1 dp and 16 dp pixel widths. From 5 dp, three
        // pinches of 0.5 give 2.5, 1.25, then 0.625, which is clamped to 1 dp and switches to line
        // mode.
        currentCandleWidth = min(currentCandleWidth * scale, maxCandleWidth.toFloat())
        if (currentCandleWidth < minCandleWidth) {
            currentCandleWidth = minCandleWidth
        }
    }

    fun reset() {
        currentCandleWidth = defaultCandleWidth.toFloat()
    }

    fun setConfig(key: String, value: Boolean) {
        SpUtil.setBooleanValue(key, value)
        // Mode 0 appears only with statistics on, mode 1 only when any MA is enabled, and mode 2
        // always.
        headerModes.clear()
        if (statisticsConfig()) {
            headerModes.add(0)
        }
        if (maConfig().any { it }) {
            headerModes.add(1)
        }
        headerModes.add(2)
    }

    fun statisticsConfig(): Boolean {
        return SpUtil.getBooleanValue(statistics, true)
    }
}
