/*
 * Builds a row or column of period tabs and tracks which one is selected. initPeriod copies the
 * list, stores the current and optional "more" item, and inflates one child per period, so child
 * index and list index stay aligned. Clicks, fixUI and handleInternal restyle the children by that
 * index. handleLastPeriodOutside puts a period that is not in the list into the last slot, and
 * handleInternal turns that slot back into "more" when the selection moves elsewhere. initPeriod
 * must run first, since current is lateinit.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.github.mikephil.charting.R
import com.valvolin.chart.model.Period
import com.valvolin.common.ktex.click

import com.blankj.utilcode.util.ColorUtils

class PeriodBoxContainer(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    // 代表 周期切换 的子 View 方向，0：横向展示；1：竖向展示，默认为 0
    private val periodOrientation: Int

    // 选中周期颜色，默认为 R.color.xbc_chart_g1
    private val selectTextColor: Int

    // 周期切换标签 指示条 是否可见，默认为 true
    private val isIndicatorVisible: Boolean

    // 周期切换 子 View 的高度（仅纵向展示，可选），默认为 0，即未设置
    private val periodBoxCellHeight: Float

    // 周期切换字号，默认为 14
    private val periodTextSize: Float

    // 外部设置的周期切换标签集合
    private var periods = mutableListOf<Period>()

    // 当前选中的周期
    private lateinit var current: Period

    // 周期切换标签中的"更多"项
    private var more: Period? = null

    // 周期切换子 View 被点击时回调
    private var onPeriodSelectListener: OnPeriodSelectListener? = null


    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.KlineChartPeriodBoxStyle, 0, 0)
        periodOrientation =
            typedArray.getInt(R.styleable.KlineChartPeriodBoxStyle_period_box_orientation, 0)
        selectTextColor = typedArray.getColor(
            R.styleable.KlineChartPeriodBoxStyle_period_box_select_color,
            ColorUtils.getColor(R.color.xbc_chart_g1)
        )
        isIndicatorVisible =
            typedArray.getBoolean(R.styleable.KlineChartPeriodBoxStyle_period_box_indicator_visible, true)
        periodBoxCellHeight =
            typedArray.getDimension(R.styleable.KlineChartPeriodBoxStyle_period_box_cell_height, 0F)
        periodTextSize =
            typedArray.getFloat(R.styleable.KlineChartPeriodBoxStyle_period_box_text_size, 14F)
        typedArray.recycle()
        // Any orientation value other than 0 gives a vertical column; addPeriodItem uses the same
        // zero check to size its cells.
        orientation = if (periodOrientation != 0) VERTICAL else HORIZONTAL
    }


    private fun addPeriodItem(period: Period) {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.xb_chart_widget_period_item, this, false)

        // Horizontal cells get width 0, MATCH_PARENT height and weight 1, so n tabs share the
        // width equally; vertical cells use the configured height, or height 0 with weight 1 when
        // none is set.
        val layoutParams = if (periodOrientation == 0) {
            // 水平
            (LayoutParams(0, -1)).apply {
                weight = 1F
            }
        } else {
            LayoutParams(-1, if (periodBoxCellHeight > 0F) periodBoxCellHeight.toInt() else 0).apply {
                // 未设置高度则均分容器
                if (periodBoxCellHeight == 0F) weight = 1F
            }
        }

        val tvItemName = itemView.findViewById<TextView>(R.id.chart_period_item_name)
        // Only the item equal to the stored more item gets the trailing expand arrow, and only
        // when it is inflated.
        if (period == more) {
            // 右侧展开箭头
            tvItemName.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.xb_buy_sell_expand_icon),
                null
            )
        }

        val vItemIndicator = itemView.findViewById<View>(R.id.chart_period_item_indicator)
        tvItemName.text = period.name
        tvItemName.textSize = periodTextSize
        var actColor = ColorUtils.getColor(R.color.xbc_chart_g2)
        // The first highlight compares the period field, while handleInternal later matches by
        // list index through equals.
        if (period.period == current.period) {
            actColor = selectTextColor
            tvItemName.typeface = Typeface.DEFAULT_BOLD
            vItemIndicator.visibility = VISIBLE
        } else {
            tvItemName.typeface = Typeface.DEFAULT
            vItemIndicator.visibility = INVISIBLE
        }
        // With the indicator hidden, the text size is forced to 12, overriding periodTextSize.
        if (!isIndicatorVisible) {
            vItemIndicator.visibility = GONE
            tvItemName.textSize = 12F
        }
        tvItemName.setTextColor(actColor)
        // A period flagged isHandleOutside leaves current and the styling untouched; the listener
        // is still called on every click and can apply the choice through fixUI or
        // handleLastPeriodOutside.
        itemView.click {
            if (!period.isHandleOutside) {
                current = period
                handleInternal()
            }
            onPeriodSelectListener?.onPeriodSelected(period)
        }
        itemView.layoutParams = layoutParams
        addView(itemView)
    }

    /**
     * 刷新各周期切换标签的选中状态
     * */
    private fun handleInternal() {
        // The index is taken before any swap; it is -1 when current is not in periods, and then no
        // child is highlighted.
        val index = periods.indexOf(current)
        // 选中项不是最后一项时，将最后一项复原为 更多
        if (index != periods.size - 1) {
            // Example: with periods [1m, 5m, 30m] where 30m holds the last slot, selecting 5m
            // gives index 1 != 2, so the last entry and its label go back to more without changing
            // current.
            more?.let { handleLastPeriodOutside(it, isSetCurrent = false) }
        }
        children.forEachIndexed { ix, v ->
            val indicator = v.findViewById<View>(R.id.chart_period_item_indicator)
            val name = v.findViewById<TextView>(R.id.chart_period_item_name)
            var color = ColorUtils.getColor(R.color.xbc_chart_g2)
            if (ix == index) {
                color = selectTextColor
                indicator.visibility = VISIBLE
                name.typeface = Typeface.DEFAULT_BOLD
            } else {
                indicator.visibility = INVISIBLE
                name.typeface = Typeface.DEFAULT
            }
            if (!isIndicatorVisible) {
                indicator.visibility = GONE
            }
            name.setTextColor(color)
        }
    }

    /**
     * Example: for a period outside the list, such as 1h, it takes over the last slot and index
     * size-1 is highlighted; a period already in the list is only restyled.
     */
    fun fixUI(period: Period) {
        this.current = period
        if (periods.indexOf(period) < 0) {
            handleLastPeriodOutside(period)
        } else {
            handleInternal()
        }
    }

    /**
     * [periods] 外的周期替换最后一项展示
     * */
    fun handleLastPeriodOutside(period: Period, isSetCurrent: Boolean = true) {
        // Expects periods and the children to be non-empty, since removeLast and last() throw
        // otherwise; only the label text changes here.
        this.periods.removeLast()
        this.periods.add(period)
        if (isSetCurrent) {
            this.current = period
            handleInternal()
        }
        // The last child mirrors the last list entry because the children are built in list order.
        val lastItemName =
            this.children.last().findViewById<TextView>(R.id.chart_period_item_name) ?: return
        lastItemName.text = period.name
    }


    /**
     * 设置周期切换标签
     * @param periods 周期切换集合
     * @param current 当前[周期切换]选中标签
     * @param more 周期切换更多按钮
     * */
    fun initPeriod(
        periods: List<Period>,
        current: Period,
        more: Period? = null
    ) {
        // Copying into the internal list keeps later last-slot swaps off the caller's list; every
        // child is then rebuilt.
        this.periods.clear()
        this.periods.addAll(periods)
        this.current = current
        this.more = more
        removeAllViews()
        this.periods.forEach(this::addPeriodItem)

    }

    /**
     * 初始化周期切换 选中后回调
     * */
    fun initPeriodSelectListener(listener: OnPeriodSelectListener) {
        this.onPeriodSelectListener = listener
    }


}
