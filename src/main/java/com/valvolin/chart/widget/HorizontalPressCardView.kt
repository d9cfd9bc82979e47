/*
 * Shows a card of eight K-line fields (high, open, change, volume, low, close, turnover, amount)
 * plus an optional date for one pressed entry. init reads the card height, background and date
 * visibility from KlineChartPressCardStyle, inflates the container layout and adds it.
 * onKlineEntryChanged then formats a KlineEntry into eight strings and writes them, with their
 * labels, into the children of the two row layouts by position.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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

class HorizontalPressCardView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    init {
        context.obtainStyledAttributes(
            attributeSet,
            R.styleable.KlineChartPressCardStyle,
            0,
            0
        ).apply {
            // Defaults when an attribute is absent: a height of 240 px, the xbc_g7 color, and a
            // visible date.
            val cardHeight = getDimension(
                R.styleable.KlineChartPressCardStyle_press_card_height,
                240f
            ).toInt()

            val cardBgColor = getColor(
                R.styleable.KlineChartPressCardStyle_press_card_background_color,
                ColorUtils.getColor(R.color.xbc_g7)
            )

            val showTime = getBoolean(R.styleable.KlineChartPressCardStyle_press_card_date_visible,
                true)

            // All three values are already read, so the TypedArray can be recycled here; the rest
            // of the block does not touch it.
            recycle()

            // attachToRoot is false, so the layout is not added yet, but passing this view as
            // parent makes the inflated params FrameLayout.LayoutParams, which the cast below
            // relies on.
            val inflate =
                LayoutInflater.from(context)
                    .inflate(R.layout.xb_chart_horizontal_press_card_container, this@HorizontalPressCardView, false)




            (inflate.layoutParams as LayoutParams).also {
                it.height = cardHeight
                it.gravity = Gravity.CENTER_VERTICAL
            }.also {
                inflate.layoutParams = it as ViewGroup.LayoutParams
            }

            inflate.findViewById<View>(R.id.press_card_date_time).apply { setVisibility(if(showTime) View.VISIBLE else View.GONE)  }



            inflate.setBackgroundColor(cardBgColor)

            addView(inflate)

        }


    }

    /**
     * K线数据变更
     */
    fun onKlineEntryChanged(
        symbol: String?,
        type: Int?,
        klineEntry: KlineEntry,
        period: Period?

    ) {

        val array = arrayOf(
            "高",
            "开",
            "幅",
            "量",
            "低",
            "收",
            "换",
            "额"
        )

        // Symbols starting with HK or US show volume in 股; all others, a null symbol included,
        // show it in 手.
        val unit = if (symbol?.startsWith("HK") == true || symbol?.startsWith("US") == true)
            "股" else "手"
        // Type 102 or 103 formats with three decimals; every other type, null included, formats
        // with two.
        val pNumber = if (type == 102 || type == 103) 3 else 2


        val array1 = arrayOfNulls<String>(8).also {
            // A null price is shown as 0.0 at pNumber decimals rather than left blank.
            it[0] = CalculateHelper.formatPrice(klineEntry.high ?: 0.0, pNumber)
            it[1] = CalculateHelper.formatPrice(klineEntry.open ?: 0.0, pNumber)
            it[2] = NumberUtils.format(klineEntry.chgP, pNumber) + "%"
            it[3] =
                (CalculateHelper.formatDisplayValue(klineEntry.volume, pNumber) + unit)
            it[4] = CalculateHelper.formatPrice(klineEntry.low ?: 0.0,pNumber)
            it[5] = CalculateHelper.formatPrice(klineEntry.close ?: 0.0, pNumber)
            it[6] = NumberUtils.format(klineEntry.tr, pNumber) + "%"
            it[7] = CalculateHelper.formatDisplayValue(klineEntry.amount, pNumber)
        }

        // Minute periods add hours and minutes; ts is read as epoch milliseconds and formatted in
        // the device's default time zone.
        val curt = if (period?.isMinuteKline() == true) {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
        } else {
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        }

        curt.format(Date(klineEntry.ts))
            .also {
                findViewById<TextView>(R.id.press_card_date_time)
                    .apply {
                        this.text = it
                    }
            }

        val line1 = findViewById<LinearLayout>(R.id.press_card_line1)
        val line2 = findViewById<LinearLayout>(R.id.press_card_line2)

        val viewList = mutableListOf<View>()

        viewList.addAll(line1.children)
        viewList.addAll(line2.children)

        // Row children are matched to both arrays by position, line1's before line2's, so the two
        // rows together must hold no more than eight children, each with an item_name and an
        // item_value.
        viewList.forEachIndexed { index, view ->
            val item_name = view.findViewById<TextView>(R.id.item_name)
            val item_value = view.findViewById<TextView>(R.id.item_value)
            item_name.text = array[index]
            // Only the change field is colored by sign: red above zero, green below zero,
            // valueColor at exactly zero; other values keep their layout color.
            if(index == 2){
                item_value.setTextColor(
                    if (klineEntry.chgP > 0.0) DrawToolHelper.red else if (klineEntry.chgP < 0.0) DrawToolHelper.green
                    else DrawToolHelper.valueColor
                )
            }
            item_value.setAutoTextSize(12, 14)
            item_value.text = array1[index]
        }
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

}
