/*
 * Holds shared chart colours, pixel sizes and preconfigured Paint objects, and builds coloured
 * spanned label text for chart headers. The MA, MACD, statistics and timesharing builders each
 * append one coloured ForegroundColorSpan segment per value to a SpannableStringBuilder. The MA
 * and MACD values go through the private format helper, which decides between the number and "--".
 * drawValueSpan then lays such text out with a StaticLayout and draws it at a fixed offset on a
 * canvas. Paints and colours are single instances set up once in the init block, so a change to
 * any of them is seen by every caller.
 */
package com.valvolin.chart.helper

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.util.TypedValue

import com.github.mikephil.charting.R
import com.valvolin.chart.model.KlineEntry
import com.valvolin.common.utils.XbFormatUtil

import com.valvolin.common.utils.ColorHelper
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.NumberFormatUtil2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DrawToolHelper {
    /**
     * Mutable and shared, so a caller can change this height for every later user of this object;
     * it starts at 24dp converted to pixels.
     */
    var headerHeight: Int = DensityUtil.dp2px(24f)
    var bottomHeight: Int = DensityUtil.dp2px(15f)
    val mainChartHeight: Int = DensityUtil.dp2px(200.5f)
    val yLabelMargin = QuoteChartSettingManager.defaultChartMargin
    val red = ColorHelper.getColor(R.color.xbc_chart_red)
    val reda = ColorHelper.getColor(R.color.xbc_chart_red_a)
    val green = ColorHelper.getColor(R.color.xbc_chart_green)
    val greena = ColorHelper.getColor(R.color.xbc_chart_green_a)
    val ma5Color = ColorHelper.getColor(R.color.xbc_chart_ma5)
    val ma10Color = ColorHelper.getColor(R.color.xbc_chart_ma10)
    val ma15Color = ColorHelper.getColor(R.color.xbc_chart_ma15)
    val m20Color = ColorHelper.getColor(R.color.xbc_chart_ma20)
    val m60Color = ColorHelper.getColor(R.color.xbc_chart_ma60)
    val m120Color = ColorHelper.getColor(R.color.xbc_chart_ma120)
    val m250Color = ColorHelper.getColor(R.color.xbc_chart_ma250)
    val timeSharing = ColorHelper.getColor(R.color.xbc_chart_timesharing)
    val maColor = ColorHelper.getColor(R.color.xbc_chart_ma)

    val whiteColor = ColorHelper.getColor(R.color.xbc_chart_white)
    val lineColor = ColorHelper.getColor(R.color.xbc_chart_g6)
    val labelColor = ColorHelper.getColor(R.color.xbc_chart_g3)

    val pressValuePaintColor = ColorHelper.getColor(R.color.xbc_chart_g1)
    val markerColor = ColorHelper.getColor(R.color.xbc_chart_g8)
    val valueColor = ColorHelper.getColor(R.color.xbc_chart_g1)
    val chartG4 = ColorHelper.getColor(R.color.xbc_chart_g4)
    val chartG5 = ColorHelper.getColor(R.color.xbc_chart_g5)
    val pressLineColor = ColorHelper.getColor(R.color.xbc_chart_g2)
    val defaultBarColor = ColorHelper.getColor(R.color.xbc_chart_default_bar)
    val blueBarColor = ColorHelper.getColor(R.color.xbc_chart_blue_bar)
    val orangeBarColor = ColorHelper.getColor(R.color.xbc_orange)
    val yellowBarColor = ColorHelper.getColor(R.color.xbc_chart_yellow_bar)
    val lightGreenBarColor = ColorHelper.getColor(R.color.xbc_chart_light_green_bar)
    val pinkBarColor = ColorHelper.getColor(R.color.xbc_chart_pink_bar)
    val pinkAlphaBarColor = ColorHelper.getColor(R.color.xbc_chart_pink_alpha_bar)

    val multiOrangeColor = ColorHelper.getColor(R.color.xbc_chart_muliti_minute_org)
    val multiBlueColor = ColorHelper.getColor(R.color.xbc_chart_muliti_minute_blue)
    val multiPurpleColor = ColorHelper.getColor(R.color.xbc_chart_muliti_minute_purple)

    val amazingNineBgColor = ColorHelper.getColor(R.color.xbc_chart_amazing_nine)
    val amazingNineTextColor = ColorHelper.getColor(R.color.xbc_chart_amazing_nine_text)


    val labelSize = DensityUtil.dp2px(12f)
    val markerSize = DensityUtil.dp2px(9f)
    val valueSize = DensityUtil.dp2px(12f)

    val candleWidth = DensityUtil.dp2px(8f)

    /**
     * Each paint below is one shared instance, so a colour or width set on it by one caller
     * carries over into every later draw that uses it.
     */
    val gridLinePaint: Paint = Paint()
    val pressLinePaint: Paint = Paint()
    val risePaint: Paint = Paint()
    val dropPaint: Paint = Paint()
    val labelPaint: Paint = Paint()
    val valuePaint: Paint = Paint()
    val pressValuePaint: Paint = Paint()
    val klinePaint: Paint = Paint()
    val maPaint: Paint = Paint()
    val squarePaint: Paint = Paint()
    val barPaint: Paint = Paint()
    /**
     * Anti-aliasing and fake-bold text are set by the constructor flags rather than in the init
     * block.
     */
    val barValuePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG)
    val bottomLabelPaint = Paint()
    val dotPaint = Paint()

    init {
        gridLinePaint.color = lineColor
        gridLinePaint.style = Paint.Style.STROKE
        gridLinePaint.strokeWidth = DensityUtil.dp2px(0.5f).toFloat()

        pressLinePaint.color = pressLineColor
        pressLinePaint.style = Paint.Style.STROKE
        pressLinePaint.strokeWidth = DensityUtil.dp2px(0.5f).toFloat()

        // The setting is read only once, when this object is initialised; with red-rise on, rises
        // are red and drops are green.
        risePaint.color = if (QuoteChartSettingManager.isRedRiseGreenDrop()) red else green
        risePaint.style = Paint.Style.FILL

        dropPaint.color = if (QuoteChartSettingManager.isRedRiseGreenDrop()) green else red
        risePaint.style = Paint.Style.FILL

        labelPaint.color = labelColor
        labelPaint.isAntiAlias = true
        labelPaint.textSize = DensityUtil.toPixels(12f, TypedValue.COMPLEX_UNIT_DIP)

        pressValuePaint.color = pressValuePaintColor
        pressValuePaint.isAntiAlias = true
        pressValuePaint.textSize = DensityUtil.toPixels(12f, TypedValue.COMPLEX_UNIT_DIP)

        valuePaint.color = valueColor
        valuePaint.isAntiAlias = true
        valuePaint.textSize = DensityUtil.toPixels(9f, TypedValue.COMPLEX_UNIT_DIP)

        // The stroke width for kline and MA lines comes from the candle margin setting as is, not
        // from a dp conversion.
        klinePaint.color = ma10Color
        klinePaint.style = Paint.Style.STROKE
        klinePaint.strokeWidth = QuoteChartSettingManager.defaultCandleMargin

        maPaint.isAntiAlias = true
        maPaint.style = Paint.Style.STROKE
        maPaint.strokeWidth = QuoteChartSettingManager.defaultCandleMargin

        squarePaint.style = Paint.Style.FILL

        barPaint.style = Paint.Style.FILL

        barValuePaint.color = valueColor
        barValuePaint.isAntiAlias = true
        barValuePaint.textSize = DensityUtil.toPixels(13f, TypedValue.COMPLEX_UNIT_DIP)

        bottomLabelPaint.color = valueColor
        bottomLabelPaint.isAntiAlias = true
        bottomLabelPaint.textSize = DensityUtil.toPixels(11f, TypedValue.COMPLEX_UNIT_DIP)

        dotPaint.style = Paint.Style.FILL
        dotPaint.color = timeSharing
        dotPaint.isAntiAlias = true
    }

    /**
     * Builds a grey "MACD(12,26,9)" header followed by the DIF, DEA and MACD segments, each in its
     * own colour. Each segment is built by format, so it shows "--" unless candlestick mode is on.
     */
    fun drawMACD(klineEntry: KlineEntry): CharSequence {
        val span = SpannableStringBuilder()
        val ss = arrayOf("DIF", "DEA", "MACD")
        val ds =
            arrayOf(klineEntry.dif, klineEntry.dea, klineEntry.macd)
        // Only the MACD value's colour depends on its sign: a null macd counts as 0, so it gets
        // green like any value that is not positive.
        val cols = arrayOf(
            ma5Color,
            ma10Color,
            if ((klineEntry.macd ?: 0.0) > 0) red else green
        )
        val info = SpannableString("MACD(12,26,9)")
        info.setSpan(
            ForegroundColorSpan(ColorHelper.getColor(R.color.xbc_chart_g8)),
            0,
            info.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.append(info)
        for (i in ds.indices) {
            // A null dif, dea or macd is passed on as is, and format shows "--" for that entry.
            ds[i]?.toDouble()
            // Because isAddMaLabel is true, the empty prefix is never added, and each segment
            // reads like " DIF:0.12  ".
            span.append(format(true, "", ss[i], ds[i], cols[i]))
        }
        return span.subSequence(0, span.length)
    }


    /**
     * Lists the moving averages enabled in the MA config, starting with the fixed label, each
     * segment in that period's colour.
     */
    fun drawMaLabel(period: String?, klineEntry: KlineEntry): CharSequence {
        val span = SpannableStringBuilder()
        span.append("均线  ")
        val ss = arrayOf(
            "5",
            "10",
            "15",
            "20",
            "60",
            "120",
            "250"
        )
        val ds = arrayOf(
            klineEntry.ma5,
            klineEntry.ma10,
            klineEntry.ma15,
            klineEntry.ma20,
            klineEntry.ma60,
            klineEntry.ma120,
            klineEntry.ma250
        )
        val bs = QuoteChartSettingManager.maConfig()
        val cols = arrayOf(
            ma5Color, ma10Color, ma15Color, m20Color, m60Color, m120Color, m250Color
        )
        var index = 0
        var isAdd = false
        // For the 1y, 3y and 5y periods, every MA value is forced to "--" through format's
        // forceNull flag.
        val isNoDesc = "1y" == period || "3y" == period || "5y" == period
        // Each flag matches one period by position, and index also advances for disabled flags, so
        // the third flag always selects MA15.
        for (b in bs) {
            if (b) {
                span.append(
                    format(
                        isAdd,
                        "MA",
                        ss[index],
                        ds[index],
                        cols[index],
                        isNoDesc
                    )
                )
                // Only the first shown entry carries the "MA" prefix. For example, enabling just
                // 10 and 15 gives "MA 10:v  " followed by " 15:v  ".
                isAdd = true
            }
            index++
        }
        return span.subSequence(0, span.length)
    }

    /**
     * Pass true for the first point of a line so that moveTo starts a new subpath; every later
     * point joins it with lineTo.
     */
    fun drawPath(p: Path, x: Float, y: Float, isFirstPoint: Boolean) {
        if (isFirstPoint) {
            p.moveTo(x, y)
        } else {
            p.lineTo(x, y)
        }
    }


    /**
     * Returns " name:value  ", with startStr placed in front only when isAddMaLabel is false, and
     * the whole string coloured with color.
     */
    private fun format(
        isAddMaLabel: Boolean,
        startStr: String,
        maStr: String,
        maValue: Double?,
        color: Int,
        forceNull: Boolean = false,
    ): SpannableString {
        // The number is shown only when it is non-null, candlestick mode is on and forceNull is
        // false; every other case gives "--". The value is printed with Double.toString, not
        // rounded.
        val str = " " + maStr + ":" + (if (maValue == null ||
            (if (QuoteChartSettingManager.isCandleStick() && !forceNull) {
                false
            } else {
                true
            })
        ) {
            "--"
        } else {
            maValue.toString()
        }) + "  "
        val strBuilder = StringBuilder()
        if (!isAddMaLabel) {
            strBuilder.append(startStr)
        }
        strBuilder.append(str)
        val info = SpannableString(strBuilder.toString())
        info.setSpan(
            ForegroundColorSpan(color),
            0,
            info.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return info
    }

    /**
     * With an empty list this returns only the no-data text. Otherwise it shows the first–last
     * date range, the percentage change across the range and the maximum drawdown, each coloured
     * by its sign.
     */
    fun drawStatistics(list: ArrayList<KlineEntry>): CharSequence {
        val spanBuilder = SpannableStringBuilder()

        if (list.size == 0) {
            spanBuilder.append("暂无数据")
        } else {
            // The ts values go to Date as epoch milliseconds and are shown in the device time
            // zone.
            val format = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)
            spanBuilder.append(
                format.format(Date(list.first().ts)) + "-" + format.format(
                    Date(list.last().ts)
                )
            )

            spanBuilder.append("  区间涨跌幅 ")
            val first: KlineEntry = list.first()
            val last: KlineEntry = list.last()
            // A null first close is treated as 1.0 and a null last close as 0.0. For example, a
            // first close of 10 and a last close of 12 give (12-10)/10*100 = 20.0, shown as
            // "+20.00%".
            val result =
                ((last.close ?: 0.0) - (first.close ?: 1.0)) / (first.close
                    ?: 1.0) * 100
            val rangeSpanString: SpannableString
            // A positive change gets a "+" prefix and red, zero gets the value colour, and a
            // negative change keeps its own minus sign and gets green.
            if (result > 0) {
                rangeSpanString = SpannableString(
                    "+" + NumberFormatUtil2.format(
                        result,
                        2
                    ) + "%"
                )
                rangeSpanString.setSpan(
                    ForegroundColorSpan(red),
                    0,
                    rangeSpanString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (result == 0.0) {
                rangeSpanString = SpannableString(
                    NumberFormatUtil2.format(
                        result,
                        2
                    ) + "%"
                )
                rangeSpanString.setSpan(
                    ForegroundColorSpan(valueColor),
                    0,
                    rangeSpanString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                rangeSpanString = SpannableString(
                    NumberFormatUtil2.format(
                        result,
                        2
                    ) + "%"
                )
                rangeSpanString.setSpan(
                    ForegroundColorSpan(green),
                    0,
                    rangeSpanString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            spanBuilder.append(rangeSpanString)

            spanBuilder.append("  最大回撤")

            // The drawdown is scaled by 100 into percent. A negative result is shown with its sign
            // removed (node * -1) and coloured green, a positive one red, and zero in the value
            // colour.
            val maxBack = CalculateHelper.calculateMaxWithdraw(list)
            val node = maxBack * 100
            val maxBackSpanString: SpannableString
            if (node > 0) {
                maxBackSpanString = SpannableString(
                    NumberFormatUtil2.format(
                        node,
                        2
                    ) + "%"
                )
                maxBackSpanString.setSpan(
                    ForegroundColorSpan(red),
                    0,
                    maxBackSpanString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (node == 0.0) {
                maxBackSpanString = SpannableString(
                    NumberFormatUtil2.format(
                        node,
                        2
                    ) + "%"
                )
                maxBackSpanString.setSpan(
                    ForegroundColorSpan(valueColor),
                    0,
                    maxBackSpanString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                maxBackSpanString = SpannableString(
                    NumberFormatUtil2.format(
                        node * -1,
                        2
                    ) + "%"
                )
                maxBackSpanString.setSpan(
                    ForegroundColorSpan(green),
                    0,
                    maxBackSpanString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spanBuilder.append(maxBackSpanString)
        }


        return spanBuilder.subSequence(0, spanBuilder.length)
    }

    /**
     * Builds the average, price, change and change-percent segments. Both the number formatting
     * and the colours depend on the inputs.
     */
    fun drawTimesharingLabel(
        isCnIndex: Boolean,
        avg: Double?,
        c: Double?,
        chg: Double?,
        chgP: Double?,
        pattern: String = "0.00"
    ): CharSequence {
        var span = SpannableStringBuilder()
        val ss = arrayOf("均价  ", "  价格  ", "  额  ", "  幅  ")
        // The scale must match the pattern, so "0.000" gives 3 decimals and any other pattern
        // gives 2, in the same way as formatPattern and formatScale.
        val scale = if (pattern == "0.000") 3 else 2
        val ds = arrayOf(
            XbFormatUtil.scaleStockNum(avg, "", false, pattern, scale),
            XbFormatUtil.scaleStockNum(c, "", false, pattern, scale),
            XbFormatUtil.scaleStockNum(chg, "", true, pattern, scale),
            XbFormatUtil.scaleStockPercentNum(chgP, "", true)
        )

        for (i in ss.indices) {
            // For a CN index the average label and value are skipped entirely, so the text begins
            // with the price label.
            if (isCnIndex && i == 0) {
            } else {
                span.append(ss[i])
                val start = span.length
                span.append(ds[i])
                // The average is grey when avg is null and in the MA colour otherwise; the span
                // covers only the value, not its label.
                if (i == 0) {
                    if (avg == null) {
                        span.setSpan(
                            ForegroundColorSpan(ColorHelper.getColor(R.color.xbc_chart_g3)),
                            start,
                            start + ds[i]!!.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        span.setSpan(
                            ForegroundColorSpan(ColorHelper.getColor(R.color.xbc_chart_ma)),
                            start,
                            start + ds[i]!!.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    // Price, change and percent all take their colour from the sign of chg: red
                    // when positive, green when negative, grey when zero or null.
                    span.setSpan(
                        if ((chg ?: 0.0) > 0) ForegroundColorSpan(
                            ColorHelper.getColor(
                                R.color.xbc_chart_red
                            )
                        ) else if ((chg ?: 0.0) < 0) ForegroundColorSpan(
                            ColorHelper.getColor(R.color.xbc_chart_green)
                        ) else ForegroundColorSpan(ColorHelper.getColor(R.color.xbc_chart_g3)),
                        start,
                        start + ds[i]!!.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        return span.subSequence(0, span.length)
    }

    /**
     * Wraps the text to width in the label paint's size and colour, then draws it on the canvas
     * with a left and top inset.
     */
    fun drawValueSpan(span: CharSequence, width: Int, canvas: Canvas) {
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = labelSize.toFloat()
        textPaint.color = labelColor
        val staticLayout = StaticLayout(
            span,
            textPaint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            0f,
            false
        )
        // The canvas is moved 8 and 16 pixels so the layout draws at that inset, then moved back
        // so that later drawing keeps the original origin.
        canvas.translate(8f, 16f)
        staticLayout.draw(canvas)
        canvas.translate(-8f, -16f)
    }

    // types 102 and 103 are shown with three decimals, all others with two
    fun formatPattern(type: Int): String {
        return when (type) {
            102, 103 -> {
                "0.000"
            }
            else -> "0.00"
        }
    }

    /**
     * Gives the decimal count that goes with formatPattern for the same type: 102 and 103 give 3,
     * any other type gives 2.
     */
    fun formatScale(type: Int): Int {
        return when (type) {
            102, 103 -> {
                3
            }
            else -> 2
        }
    }

}
