/*
 * Binds a stock valuation card into a list item through the multitype binder: onCreateViewHolder
 * inflates the layout and onBindViewHolder passes each StockValuationCard to the holder. The
 * holder maps the card's valuation type (0 to 4) to a switch-tab index and back. It shows the
 * current value, the year-range text and an optional remark, then fills a StatisticsChart. PE, PB
 * and PS plot chart entries with three percentile markers, while ROE and dividend yield plot their
 * statistics with no markers. Each chart gets a listener that shows the date and value of the item
 * matching a long-pressed timestamp and hides it on release.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.valvolin.chart.model.MarkerEntry
import com.valvolin.chart.model.StatisticsEntry
import com.valvolin.chart.widget.OnChartListener
import com.valvolin.chart.widget.StatisticsChart
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder
import com.valvolin.model.StockAnalysisModel
import com.valvolin.model.StockValuationDataModel
import com.valvolin.model.ValuationItemResult
import com.valvolin.common.utils.ColorHelper
import com.drakeet.multitype.ItemViewBinder as CardViewBinder

class StockValuationAdapter(private var clickListener: ICardItemClickListener?) :
    CardViewBinder<StockValuationCard /* 数据类型 */, StockValuationAdapter.StockValuationViewHolder>() {
    open class StockValuationViewHolder(itemView: View) : AbsStockAnalysisViewHolder(itemView) {
        private val logTag = "StockValuationCardV2ViewHolder"
        /**
         * selectedTab is derived first, so the label and switch-tab binders called next receive
         * the tab that matches the valuation type stored on the card.
         */
        fun bindCardData(card: StockValuationCard, clickListener: ICardItemClickListener?) {
            // valuation type -> switch tab
            card.selectedTab = when (card.getValuationType()) {
                0 -> 1
                1 -> 4
                2 -> 2
                3 -> 5
                4 -> 3
                else -> 1
            }
            super.bindLabelView(card, clickListener)
            super.bindSwitchTabView(card, clickListener)

            // By index, tabs 1 to 5 read PE, PS, yield, PB and ROE, matching the type-to-tab
            // mapping above.
            tab1View?.setText(R.string.stock_valuation_switch_tab_pe)
            tab4View?.setText(R.string.stock_valuation_switch_tab_pb)
            tab2View?.setText(R.string.stock_valuation_switch_tab_ps)
            tab5View?.setText(R.string.stock_valuation_switch_tab_roe)
            tab3View?.setText(R.string.stock_valuation_switch_tab_yield)
            //设置当前数据
            updateValuationCurrent(card)
            updateYearLimitText(card)
            bindContent(card)
        }

        /**
         * Nothing is drawn when applyStatusError reports an error state or when the card is not a
         * StockValuationCard.
         */
        override fun bindContent(card: BaseCard?) {
            if (!applyStatusError(card)) {
                if (card is StockValuationCard) {
                    // The remark text is replaced only when it is non-null; when it is null the
                    // view is hidden instead, so the text from an earlier bind stays set but is
                    // not shown.
                    var remark = card.getValuationData()?.currentRemark(card.getValuationType())
                    if (remark != null) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_remark_text).text =
                            remark
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_remark_text).visibility =
                        if (remark != null) View.VISIBLE else View.GONE

                    when (card.getValuationType()) {
                        3 -> {
                            //ROE
                            val roeData = card.getRoeStatistics().toMutableList()
                            // An empty series shows the empty state and returns before initData
                            // and setOnChartListener run for this bind.
                            if (roeData.isEmpty()) {
                                showEmptyState()
                                return
                            }
                            // ROE and yield pass an empty marker list and false as the third
                            // argument, while the PE/PB/PS branch passes true.
                            itemView.findViewById<StatisticsChart>(R.id.chart_view)
                                .initData(ArrayList(), roeData, false)
                            itemView.findViewById<StatisticsChart>(R.id.chart_view)
                                .setOnChartListener(RoeChartListener(card, this))
                        }
                        4 -> {
                            //股息率
                            val divYieldData = card.getDivYieldStatistics().toMutableList()
                            if (divYieldData.isEmpty()) {
                                showEmptyState()
                                return
                            }
                            itemView.findViewById<StatisticsChart>(R.id.chart_view)
                                .initData(ArrayList(), divYieldData, false)
                            itemView.findViewById<StatisticsChart>(R.id.chart_view)
                                .setOnChartListener(DivYieldChartListener(card, this))
                        }
                        else -> {
                            //PE,PB,PS
                            val chartData = card.getChartData()?.valuationChartDataEntryList
                            if (chartData.isNullOrEmpty()) {
                                showEmptyState()
                                return
                            }
                            // The three markers carry the 80th, 50th and 20th percentile values of
                            // the current year result for this type; a missing result falls back
                            // to 0.0 for each marker.
                            val markerData = mutableListOf<MarkerEntry>()
                            val textData = mutableListOf<StatisticsEntry>()
                            val currentYearResult = card.getCurrentYearResult()
                            markerData.add(
                                MarkerEntry(
                                    "80分位值：",
                                    ColorHelper.getColor(R.color.xbc_deal_rang_tag_high),
                                    currentYearResult?.highValue(card.getValuationType()) ?: 0.0
                                )
                            )
                            markerData.add(
                                MarkerEntry(
                                    "50分位值：",
                                    ColorHelper.getColor(R.color.xbc_deal_rang_tag_proper),
                                    currentYearResult?.middleValue(card.getValuationType()) ?: 0.0
                                )
                            )
                            markerData.add(
                                MarkerEntry(
                                    "20分位值：",
                                    ColorHelper.getColor(R.color.xbc_deal_rang_tag_low),
                                    currentYearResult?.lowValue(card.getValuationType()) ?: 0.0
                                )
                            )
                            // Only entries whose data is a ValuationItemResult are plotted, keyed
                            // by that item's timestamp. For example, of five entries with two
                            // other payload types, three points reach the chart.
                            chartData.forEach {
                                val result = it.data as? ValuationItemResult
                                if (result != null) {
                                    textData.add(
                                        StatisticsEntry(
                                            result.timestamp,
                                            it.y.toDouble()
                                        )
                                    )
                                }
                            }
                            itemView.findViewById<StatisticsChart>(R.id.chart_view).initData(
                                markerData,
                                textData,
                                true,
                                false,
                                true
                            )
                            // The listener looks points up by timestamp, which works because the
                            // points were built from the same items' timestamps just above.
                            itemView.findViewById<StatisticsChart>(R.id.chart_view)
                                .setOnChartListener(ValuationChartListener(card, this))
                        }
                    }
                }
            }
        }

        /**
         * Always false, so emptiness is decided inside bindContent, which calls showEmptyState per
         * series.
         */
        override fun hasEmptyData(): Boolean {
            return false
        }

        /**
         * Negative indexes are ignored. The chosen menu index is stored on the card, then the year
         * text and the chart are rebuilt. Any press value is cleared because it may refer to the
         * data shown before.
         */
        override fun onSwitchTab(index: Int, card: BaseCard?) {
            if (index >= 0 && card is StockValuationCard) {
                card.menuPosition = index
                updateYearLimitText(card)
                bindContent(card)
                hidePressValue()
            }
        }

        override fun reportModuleButtonClick(card: BaseCard) {
            // The logged selectedTab is the value before the type is remapped below.
            XbLog.d(logTag, "switchTabClickSelectedChangeUpdateChart switchTabViewSelectType=${card.selectedTab}")
            super.reportModuleButtonClick(card)
            // Tabs 1 to 5 map back to valuation types. A selectedTab above 5 leaves the type
            // unchanged but still reports and rebinds.
            if (card.selectedTab > 0) {
                if (card is StockValuationCard) {
                    // switch tab -> valuation type
                    when (card.selectedTab) {
                        1 -> card.setValuationType(0)
                        2 -> card.setValuationType(2)
                        3 -> card.setValuationType(4)
                        4 -> card.setValuationType(1)
                        5 -> card.setValuationType(3)
                    }
                    // Reported after the type change, so the last argument carries the newly
                    // chosen type.
                    StatisticManager.stockDetailPageDataModuleButtonClick(
                        card.quoteResult?.symbol,
                        card.quoteResult?.name,
                        card.quoteResult?.productSubType,
                        StockAnalysisModel.valueStr(card.analysisType),
                        StockValuationDataModel.valueStr(card.getValuationType())
                    )
                    // The current value is refreshed before the chart so both reflect the new
                    // type; the year text is not refreshed here.
                    updateValuationCurrent(card)
                    bindContent(card)
                    hidePressValue()
                }
            }
        }

        /**
         * valuationItem lets a caller show a specific point; when it is null, the latest item of
         * the valuation list is used. ROE (3) and yield (4) always take the last item of their own
         * series and ignore valuationItem.
         */
        fun updateValuationCurrent(card: StockValuationCard,
                                   valuationItem: ValuationItemResult? = null) {
            val currentValue = when (card.getValuationType()) {
                4 -> {
                    card.getDivYieldData()?.items?.lastOrNull()?.value?.toDouble()
                }
                3 -> {
                    card.getRoeData()?.items?.lastOrNull()?.value?.toDouble()
                }
                else -> {
                    val valuationItemResult = valuationItem ?: card.getValuationData()?.itemList
                        ?.lastOrNull()
                    card.getValuationValue(valuationItemResult)
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_current_value)?.let {
                it.text = XbFormatUtil.scaleStockNum(currentValue)
            }
            // The action view is hidden for ROE and yield and shown otherwise. updateYearLimitText
            // also sets its visibility, so whichever runs later decides.
            val isShowAction =
                card.getValuationType() != 3 && card.getValuationType() != 4
            actionView?.let {
                it.isVisible = isShowAction
            }
        }

        /**
         * Example: a year limit of 5 shows the action view with the year-select string formatted
         * with 5. A missing current year result gives 0 and hides the view.
         */
        fun updateYearLimitText(card: StockValuationCard) {
            val yearLimit = card.getCurrentYearResult()?.getYearLimit() ?: 0L
            if (yearLimit > 0) {
                actionView?.visibility = View.VISIBLE
                actionView?.text = itemView.context.getString(
                    R.string.stock_valuation_year_select_text,
                    yearLimit
                )
            } else {
                actionView?.visibility = View.GONE
            }
        }

        fun hidePressValue(){
            itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.isVisible = false
        }
        /**
         * The date uses yyyy-MM-dd, or defaultText when the timestamp is null, for example when no
         * item matched the pressed point. The per-type prefix goes in first and the formatted
         * value after it, followed by setBold. A type outside 0 to 4 produces the value alone.
         */
        fun showPressValue(card: StockValuationCard, timestamp: Long?, value: Double?){
            val date = timestamp?.let {
                XbFormatUtil.formatDateTime(it, "yyyy-MM-dd")
            } ?: defaultText
            val valueText = XbFormatUtil.scaleStockNum(value)
            val spannable = SpanUtils().apply {
                when (card.getValuationType()) {
                    0 -> {
                        append(itemView.context.getString(R.string.stock_valuation_pe_press_value_text,
                                date))
                    }
                    1 -> {
                        append(itemView.context.getString(R.string.stock_valuation_pb_press_value_text,
                                date))
                    }
                    2 -> {
                        append(itemView.context.getString(R.string.stock_valuation_ps_press_value_text,
                                date))
                    }
                    3 -> {
                        append(itemView.context.getString(R.string.stock_valuation_roe_press_value_text,
                                date))
                    }
                    4 -> {
                        append(itemView.context.getString(R.string.stock_valuation_yield_press_value_text,
                                date))
                    }
                }
            }.append(valueText).setBold().create()
            itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.text = spannable
            itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.isVisible = true
        }
        /**
         * Finds the valuation item with the pressed entry's timestamp. A null entry or no match
         * passes a null timestamp and getValuationValue(null). The cast throws unless the card
         * given at construction is a StockValuationCard.
         */
        class ValuationChartListener(private val card: BaseCard,
                                                private val holder: StockValuationViewHolder) :
                OnChartListener {
            override fun onChartLongPressed(entry: StatisticsEntry?) {
                card as StockValuationCard
                val data = card.getValuationData()?.itemList?.firstOrNull {
                    entry != null && it.timestamp == entry.timestamp
                }
                holder.showPressValue(card, data?.timestamp, card.getValuationValue(data))
            }

            override fun onChartPressReleased() {
                holder.hidePressValue()
            }
        }

        /**
         * Uses the same timestamp lookup against the ROE items and shows each item's raw value.
         */
        class RoeChartListener(private val card: BaseCard,
                                                private val holder: StockValuationViewHolder) :
                OnChartListener {
            override fun onChartLongPressed(entry: StatisticsEntry?) {
                card as StockValuationCard
                val data = card.getRoeData()?.items?.firstOrNull {
                    entry != null && it.timestamp == entry.timestamp
                }
                holder.showPressValue(card, data?.timestamp, data?.value?.toDouble())
            }

            override fun onChartPressReleased() {
                holder.hidePressValue()
            }
        }

        /**
         * Uses the same timestamp lookup against the dividend-yield items and shows each item's
         * raw value.
         */
        class DivYieldChartListener(private val card: BaseCard,
                                                private val holder: StockValuationViewHolder) :
                OnChartListener {
            override fun onChartLongPressed(entry: StatisticsEntry?) {
                card as StockValuationCard
                val data = card.getDivYieldData()?.items?.firstOrNull {
                    entry != null && it.timestamp == entry.timestamp
                }
                holder.showPressValue(card, data?.timestamp, data?.value?.toDouble())
            }

            override fun onChartPressReleased() {
                holder.hidePressValue()
            }
        }
    }

    /**
     * The click listener given to the adapter is forwarded on every bind, so each holder reports
     * through the same listener.
     */
    override fun onBindViewHolder(
        holder: StockValuationViewHolder,
        card: StockValuationCard
    ) {
        holder.bindCardData(card, clickListener)
    }

    /**
     * attachToRoot is false because the list attaches the item view itself; the parent is passed
     * only for layout parameters.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StockValuationViewHolder {
        return StockValuationViewHolder(inflater.inflate(R.layout.item_stock_valuation_card_v2, parent, false))
    }
}
