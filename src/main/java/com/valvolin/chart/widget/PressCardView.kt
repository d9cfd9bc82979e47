/*
 * Shows a card of fixed height with a date and eight labeled values from one KlineEntry. The init
 * block reads the height, background color and date visibility from attributes and adds the
 * inflated container, centered vertically. onKlineEntryChanged formats the values, then walks the
 * children of both row layouts in order and fills each child with the title and the value at the
 * same index.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.github.mikephil.charting.R
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Period
import com.valvolin.common.ktex.setAutoTextSize

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PressCardView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {


    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.KlineChartPressCardStyle, 0, 0)
        // Without the attribute, the height is 240 pixels, since getDimension returns pixels and
        // the fallback is used unconverted.
        val height = typedArray.getDimension(R.styleable.KlineChartPressCardStyle_press_card_height, 240F).toInt()
        val bc = typedArray.getColor(
            R.styleable.KlineChartPressCardStyle_press_card_background_color,
            ColorUtils.getColor(R.color.xbc_g7)
        )
        val dtVisible = typedArray.getBoolean(R.styleable.KlineChartPressCardStyle_press_card_date_visible, true)
        typedArray.recycle()
        val container = LayoutInflater.from(context).inflate(R.layout.xb_chart_press_card_container, this, false)
        // Replaces the inflated height, so the attribute rather than the layout file sets the card
        // height.
        with(container.layoutParams as LayoutParams) {
            this.height = height
            gravity = Gravity.CENTER_VERTICAL
            container.layoutParams = this
        }
        container.findViewById<View>(R.id.press_card_date_time).visibility = if (!dtVisible) GONE else VISIBLE
        container.setBackgroundColor(bc)
        addView(container)
    }

    fun onKlineEntryChanged(symbol: String?, type: Int?, klineEntry: KlineEntry, period: Period?) {
        val titles = arrayOf("高", "开", "幅", "量", "低", "收", "换", "额")
        // Symbols starting with HK or US take 股 as the volume unit and all others take 手; a null
        // symbol gets 手.
        val isHkOrUs = symbol?.startsWith("HK") == true || symbol?.startsWith("US") == true
        val spot = if (isHkOrUs) "股" else "手"
        // Types 102 and 103 get three decimals, and any other type, including null, gets two.
        val decimalScale = if (type == 102 || type == 103) 3 else 2
        // The order must match titles; a missing high, open, low or close is formatted as 0.0.
        val values = arrayOf(
            CalculateHelper.formatPrice(klineEntry.high ?: 0.0, decimalScale),
            CalculateHelper.formatPrice(klineEntry.open ?: 0.0, decimalScale),
            "${NumberUtils.format(klineEntry.chgP, decimalScale)}%",
            "${CalculateHelper.formatDisplayValue(klineEntry.volume, decimalScale)}$spot",
            CalculateHelper.formatPrice(klineEntry.low ?: 0.0, decimalScale),
            CalculateHelper.formatPrice(klineEntry.close ?: 0.0, decimalScale),
            "${NumberUtils.format(klineEntry.tr, decimalScale)}%",
            CalculateHelper.formatDisplayValue(klineEntry.amount, decimalScale)
        )
        val pattern = if (period != null && period.isMinuteKline()) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd"
        // ts is read as epoch milliseconds in the default time zone; minute-kline periods add
        // hours and minutes.
        val dateFormat = SimpleDateFormat(pattern, Locale.ENGLISH).format(Date(klineEntry.ts))
        findViewById<TextView>(R.id.press_card_date_time).text = dateFormat
        val line1 = findViewById<LinearLayout>(R.id.press_card_line1).children
        val line2 = findViewById<LinearLayout>(R.id.press_card_line2).children
        (line1.toList() + line2.toList()).forEachIndexed { index, view ->
            val tvName = view.findViewById<TextView>(R.id.item_name)
            val tvValue = view.findViewById<TextView>(R.id.item_value)
            tvName.text = titles[index]
            // Only the change-percent cell is colored: red above zero, green below zero, the
            // neutral color at zero; the other values keep their layout color.
            if (index == 2) {
                tvValue.setTextColor(
                    when {
                        klineEntry.chgP > 0 -> DrawToolHelper.red
                        klineEntry.chgP < 0 -> DrawToolHelper.green
                        else -> DrawToolHelper.valueColor
                    }
                )
            }
            tvValue.setAutoTextSize(12, 14)
            tvValue.text = values[index]
        }
    }

    /**
     * Only delegates to FrameLayout, so touch handling stays the same.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }
}
