/*
 * Binds profit-trend cards into a list row that holds an `F10ChartContainer`. `bind` keeps the
 * card and sets up the label and tab views. It names four tabs, registers the holder for chart
 * changes, then loads the chart through `bindContent`. A chart menu change calls
 * `onF10ChartDataChange`, which goes through `onSwitchTab` and stores a new report-period category
 * on the card. A tab button click maps `selectedTab` to a chart class, stores it on the card and
 * pushes it to the chart. Every path ends in `applyStatusError`.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.chart.listener.IF10ChartDataChangeListener
import com.valvolin.chart.widget.F10ChartContainer
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder
import com.drakeet.multitype.ItemViewBinder

/**
 * Describe:利润走势图
 */
class F10ProfitTrendAdapter(private var listener: ICardItemClickListener?) :
    ItemViewBinder<ProfitTrendModel, F10ProfitTrendAdapter.ProfitTrendViewHolder>() {

    override fun onBindViewHolder(holder: ProfitTrendViewHolder, card: ProfitTrendModel) {
        holder.bind(card, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ProfitTrendViewHolder {
        return ProfitTrendViewHolder(inflater.inflate(R.layout.f10_investment_trend_card, parent, false))
    }

    class ProfitTrendViewHolder(itemView: View) : AbsStockAnalysisViewHolder(itemView), IF10ChartDataChangeListener {
        private var card: ProfitTrendModel? = null

        override fun hasEmptyData(): Boolean {
            // Reports false when the layout has no chart view. Otherwise the container's own
            // emptiness check is returned directly.
            return itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.let {
                return@hasEmptyData it.isDataEmpty()
            } ?: false
        }

        override fun onSwitchTab(index: Int, card: BaseCard?) {
            card?.let {
                val bizType = it.getBizTypeAt(index)
                // A null biz type for the index leaves the card's current category unchanged.
                if (bizType != null) {
                    (it as ProfitTrendModel).reportPeriodCategory = bizType.toInt()
                }
            }
            applyStatusError(card)
        }

        override fun reportModuleButtonClick(card: BaseCard) {
            super.reportModuleButtonClick(card)
            // 选中的tab对应的图表分类
            val data = when (card.selectedTab) {
                4 ->
                    "cutNetProfit"
                5 ->
                    "totalRevenue"
                3 ->
                    "roe"
                else -> "netProfit"
            }
            (card as ProfitTrendModel).chartClassify = data
            // The class is saved on the card first so that a later `bindContent` passes the same
            // value to `initData`. It is then sent to the chart at once.
            itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.onChartClassifyChanged(data)
            applyStatusError(card)
        }

        override fun bindContent(card: BaseCard?) {
            if (card is ProfitTrendModel) {
                // Pushes the card's trend data and menu items together with its saved category and
                // chart class. A rebind therefore restores the last chosen state.
                itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.initData(
                        F10ChartContainer.PROFIT_TREND,
                        card.trendData,
                        card.getMenuItems(),
                    card.reportPeriodCategory,
                        card.chartClassify
                )
                applyStatusError(card)
            }
        }

        fun bind(card: ProfitTrendModel, listener: ICardItemClickListener?) {
            // Must be set before the chart can call back, because `onF10ChartDataChange` reads
            // this field.
            this.card = card
            bindLabelView(card, listener)
            bindSwitchTabView(card, listener)
            tab1View?.setText(R.string.stock_profit_trend_switch_tab_net_profit)
            tab4View?.setText(R.string.stock_profit_trend_switch_tab_cut_net_profit)
            tab5View?.setText(R.string.stock_profit_trend_switch_tab_total_revenue)
            tab3View?.setText(R.string.stock_profit_trend_switch_tab_roe)
            itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.setF10ChartDataChangeListener(this)
            bindContent(card)
        }

        override fun onF10ChartDataChange(changeMenuIndex:Int) {
            // If `bind` has not run, the card is null. `onSwitchTab` then skips the category
            // update but still calls `applyStatusError(null)`.
            onSwitchTab(changeMenuIndex, card)
        }
    }


}
