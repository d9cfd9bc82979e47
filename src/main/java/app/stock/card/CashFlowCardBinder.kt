/*
 * Binds a CashFlowChartModel to a list item that holds an F10ChartContainer cash-flow chart.
 * bindCard wires the label and tab views, titles the tabs, registers the holder as the chart's
 * data-change listener and then pushes the card's data into the chart. The holder keeps the last
 * bound card, so a menu change the chart reports through onF10ChartDataChange writes the chosen
 * period category back onto that card. Tab button clicks map selectedTab to a chart classify key,
 * which is stored on the card and passed to the chart.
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

class CashFlowCardBinder constructor(private var clickListener: ICardItemClickListener?) : ItemViewBinder<CashFlowChartModel, CashFlowCardBinder.CashFlowViewHolder>() {

    override fun onBindViewHolder(holder: CashFlowViewHolder, item: CashFlowChartModel) {
        holder.bindCard(card = item, cardItemClickListener = clickListener)
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): CashFlowViewHolder {
        val root = layoutInflater.inflate(2131559177, parent, false)
        return CashFlowViewHolder(root)
    }


    class CashFlowViewHolder(view: View) : AbsStockAnalysisViewHolder(view), IF10ChartDataChangeListener {
        private var card: CashFlowChartModel? = null
        /**
         * Reads the biz type at the chart's menu index and stores it on the card as an Int report
         * period category. A null card or a null biz type leaves the card unchanged, but the error
         * state is reapplied either way.
         */
        override fun onSwitchTab(changeSelectType: Int, card: BaseCard?) {
            if (card != null) {
                val menuValue = card.getBizTypeAt(changeSelectType)
                if (menuValue != null) {
                    (card as CashFlowChartModel).reportPeriodCategory = menuValue.toInt()
                }
            }
            applyStatusError(card)
        }

        /**
         * Maps selectedTab to a classify key: 3, 4 and 5 give free, investing and financing cash
         * flow, and any other value, such as 1, gives operating cash flow. The key is stored on
         * the card before the chart is told, so a later bindContent passes the same classification
         * to initData.
         */
        override fun reportModuleButtonClick(card: BaseCard) {
            super.reportModuleButtonClick(card)
            // 需要更新图表数据
            val classifyChangeId = when (card.selectedTab) {
                3 -> "freeCashFlow"
                4 -> "investingCashFlow"
                5 -> "financingCashFlow"
                else -> {
                    "operatingCashFlow"
                }
            }
            (card as CashFlowChartModel).chartClassify = classifyChangeId
            itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.onChartClassifyChanged(classifyChangeId)
            applyStatusError(card)
        }

        override fun bindContent(card: BaseCard?) {
            if (card is CashFlowChartModel) {
                itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.initData(
                    chartType = F10ChartContainer.CASH_FLOW, d = card.cashFlowData,
                    menuTitleList = card.buildPeriodMenus(),
                    reportPeriodCategory = card.reportPeriodCategory,
                    chartClassify = card.chartClassify
                )
                applyStatusError(card)
            }
        }

        override fun hasEmptyData(): Boolean {
            // A missing chart view counts as having data.
            return itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.isDataEmpty() ?: false
        }

        fun bindCard(card: CashFlowChartModel, cardItemClickListener: ICardItemClickListener?) {
            this.card = card
            bindLabelView(card = card, iCardItemClickListener = cardItemClickListener)
            bindSwitchTabView(card = card, iCardItemClickListener = cardItemClickListener)
            // Tabs 1, 4, 5 and 3 receive the four cash-flow titles, in that order.
            tab1View?.setText(R.string.stock_cash_flow_switch_tab_1)
            tab4View?.setText(R.string.stock_cash_flow_switch_tab_2)
            tab5View?.setText(R.string.stock_cash_flow_switch_tab_3)
            tab3View?.setText(R.string.stock_cash_flow_switch_tab_4)
            // 绑定图表
            itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.setF10ChartDataChangeListener(this)
            // The card is stored and the listener is set before bindContent, so chart menu changes
            // are written to this card.
            bindContent(card)
        }

        override fun onF10ChartDataChange(changeMenuIndex: Int) {
            onSwitchTab(changeSelectType = changeMenuIndex, card = card)
        }
    }

}
