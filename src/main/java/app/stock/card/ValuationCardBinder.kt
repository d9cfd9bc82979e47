/*
 * Binds a ValuationCard to a list item with a StatisticsHsChart of historical valuation values,
 * three percentile marker lines, a current-value text, a year-limit action text and a long-press
 * readout. bindCard wires the label and tab views, titles tabs 1 to 3, then refreshes the current
 * value, the year limit and the chart in that order. Tab button clicks turn selectedTab 1, 2 or 3
 * into valuationType 0, 1 or 2 and redraw, while onSwitchTab stores a menu position and redraws.
 * Each chart bind also installs long-press callbacks that look up the pressed item by timestamp
 * and format it by valuationType.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.chart.model.MarkerEntry
import com.valvolin.chart.model.StatisticsEntry
import com.valvolin.chart.widget.OnHsChartListener
import com.valvolin.chart.widget.StatisticsHsChart
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder
import com.valvolin.model.ValuationItemResult
import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder
import com.badoo.mobile.util.WeakHandler

class ValuationCardBinder constructor(private var clickListener: ICardItemClickListener?) : ItemViewBinder<ValuationCard, ValuationCardBinder.ValuationViewHolder>() {

    override fun onBindViewHolder(holder: ValuationViewHolder, item: ValuationCard) {
        holder.bindCard(card = item, cardItemClickListener = clickListener)
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ValuationViewHolder {
        val root = layoutInflater.inflate(2131559196, parent, false)
        return ValuationViewHolder(root)
    }

    class ValuationViewHolder(view: View) : AbsStockAnalysisViewHolder(view) {
        /**
         * Log tag for XbLog output from this holder.
         */
        val tag = "StockValuationCardViewHolder"

        init {
            WeakHandler()
        }

        override fun onSwitchTab(changeSelectType: Int, card: BaseCard?) {
            // Negative indices and cards that are not a ValuationCard are ignored. The year-limit
            // text is refreshed before the chart is rebuilt from the card's new menuPosition.
            if (changeSelectType >= 0 && card is ValuationCard) {
                card.menuPosition = changeSelectType
                updateYearLimit(card)
                bindContent(card)
            }
        }

        override fun reportModuleButtonClick(card: BaseCard) {
            XbLog.d(tag, "switchTabClickSelectedChangeUpdateChart switchTabViewSelectType=${card.selectedTab}")
            super.reportModuleButtonClick(card)
            // A selectedTab of 0 or below skips the update after the base handling. A value above
            // 3 keeps the current valuationType but still refreshes the value and the chart.
            if (card.selectedTab > 0) {
                if (card is ValuationCard) {
                    when (card.selectedTab) {
                        1 -> card.valuationType = 0
                        2 -> card.valuationType = 1
                        3 -> card.valuationType = 2
                        else -> {}
                    }
                    updateCurrentValue(card)
                    bindContent(card)
                }
            }
        }

        override fun hasEmptyData(): Boolean {
            // Always false, so empty data is not reported here. bindContent shows the empty state
            // itself when the chart list is null or empty.
            return false
        }

        override fun bindContent(card: BaseCard?) {
            // The chart is drawn only when applyStatusError returns false.
            if (!applyStatusError(card)) {
                if (card is ValuationCard) {
                    // 绑定估值图表
                    val valuationGroup = card.getValuationChartData()
                    // A null group or an empty list returns early, which leaves the previous chart
                    // listener in place.
                    if (valuationGroup?.valuationChartDataEntryList.isNullOrEmpty()) {
                        showEmptyState()
                        return
                    }
                    val markerEntries = ArrayList<MarkerEntry>()
                    val statisticsEntries = ArrayList<StatisticsEntry>()
                    val valuationItemResult = card.getCurrentYearResult()
                    // Markers are added in high, middle, low order for the current valuationType,
                    // colored with the high, proper and low range tags. With no current-year
                    // result, each value is 0.0.
                    markerEntries.add(MarkerEntry(label = "80\u5206\u4f4d\u503c\uff1a", color = ColorUtils.getColor(R.color.xbc_deal_rang_tag_high), value = valuationItemResult?.highValue(card.valuationType) ?: 0.0))
                    markerEntries.add(MarkerEntry(label = "50\u5206\u4f4d\u503c\uff1a", color = ColorUtils.getColor(R.color.xbc_deal_rang_tag_proper), value = valuationItemResult?.middleValue(card.valuationType) ?: 0.0))
                    markerEntries.add(MarkerEntry(label = "20\u5206\u4f4d\u503c\uff1a", color = ColorUtils.getColor(R.color.xbc_deal_rang_tag_low), value = valuationItemResult?.lowValue(card.valuationType) ?: 0.0))
                    valuationGroup?.valuationChartDataEntryList?.forEach {
                        // Only entries whose data is a ValuationItemResult are plotted, using that
                        // result's timestamp and the entry's y value.
                        if (it.data is ValuationItemResult) {
                            val data = it.data as ValuationItemResult
                            statisticsEntries.add(StatisticsEntry(timestamp = data.timestamp, value = it.y.toDouble()))
                        }
                    }
                    itemView.findViewById<StatisticsHsChart>(R.id.chart_view).initData(
                        marker = markerEntries, entry = statisticsEntries,
                        isDraw = true, false, false
                    )
                    // The listener is replaced on every successful bind and captures this card.
                    itemView.findViewById<StatisticsHsChart>(R.id.chart_view).setOnChartListener(object : OnHsChartListener {
                        override fun onChartLongPressed(entry: StatisticsEntry?) {
                            val valuationGroup = card.valuationData
                            // Finds the item whose timestamp equals the pressed entry's. A null
                            // entry, a missing item list or no match gives null, so the readout
                            // shows defaultText for the date and getValuationValue(null) for the
                            // value.
                            val selectResult = if (valuationGroup == null || valuationGroup.itemList == null) {
                                null
                            } else {
                                valuationGroup.itemList?.firstOrNull {
                                    if (entry == null) false else it.timestamp == entry.timestamp
                                }
                            }
                            showPressValue(
                                card = card,
                                time = selectResult?.timestamp,
                                value = card.getValuationValue(selectResult)
                            )
                        }

                        override fun onChartPressReleased() {
                            hidePressValue()
                        }
                    })
                }
            }
        }

        fun bindCard(card: ValuationCard, cardItemClickListener: ICardItemClickListener?) {
            bindLabelView(card = card, iCardItemClickListener = cardItemClickListener)
            bindSwitchTabView(card = card, iCardItemClickListener = cardItemClickListener)
            tab1View?.setText(R.string.stock_valuation_switch_tab_pe1)
            tab2View?.setText(R.string.stock_valuation_switch_tab_pb1)
            tab3View?.setText(R.string.stock_valuation_switch_tab_ps1)
            // The current value and year limit are set before bindContent, which may return early
            // on an error or on empty data.
            updateCurrentValue(card)
            updateYearLimit(card)
            bindContent(card)
        }

        fun hidePressValue() {
            itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.visibility = View.GONE
        }

        // 长按展示
        fun showPressValue(card: ValuationCard, time: Long?, value: Double?) {
            // A null time falls back to defaultText; otherwise the timestamp is formatted as
            // yyyy-MM-dd.
            val timeStr = time?.let { XbFormatUtil.formatDateTime(it, "yyyy-MM-dd") } ?: defaultText
            // Each type picks its own PE, PB or PS template and appends the scaled value in bold.
            // Any other valuationType leaves the old text in place but still makes the view
            // visible.
            when (card.valuationType) {
                0 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.text = SpanUtils().apply {
                        append(itemView.context.getString(R.string.stock_valuation_pe_press_value_text, timeStr))
                        append(XbFormatUtil.scaleStockNum(value)).setBold()
                    }.create()
                }

                1 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.text = SpanUtils().apply {
                        append(itemView.context.getString(R.string.stock_valuation_pb_press_value_text, timeStr))
                        append(XbFormatUtil.scaleStockNum(value)).setBold()
                    }.create()
                }

                2 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.text = SpanUtils().apply {
                        append(itemView.context.getString(R.string.stock_valuation_ps_press_value_text, timeStr))
                        append(XbFormatUtil.scaleStockNum(value)).setBold()
                    }.create()
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.visibility = View.VISIBLE
        }


        /**
         * 更新当前值
         */
        fun updateCurrentValue(card: ValuationCard, selectValuation: ValuationItemResult? = null) {
            val valuationGroup = card.valuationData
            // Without an explicit selection, the last item in itemList is used, for example the
            // newest point when the list is in time order.
            val valuationValue = card.getValuationValue(selectValuation ?: valuationGroup?.itemList?.lastOrNull())
            itemView.findViewById<AppCompatTextView>(R.id.tv_current_value)?.text = XbFormatUtil.scaleStockNum(valuationValue)
        }

        /**
         * 更新当前年限，没有年限时隐藏提示
         */
        fun updateYearLimit(card: ValuationCard) {
            val valuationItemResult = card.getCurrentYearResult()
            // A missing result or a yearLimit of 0 or less hides the action view. A yearLimit of 5
            // shows the formatted text with 5.
            val yearLimit = valuationItemResult?.yearLimit ?: 0L
            if (yearLimit > 0) {
                actionView?.visibility = View.VISIBLE
                actionView?.text = itemView.context.getString(R.string.stock_valuation_year_select_text, yearLimit)
            } else {
                actionView?.visibility = View.GONE
            }
        }
    }

}
