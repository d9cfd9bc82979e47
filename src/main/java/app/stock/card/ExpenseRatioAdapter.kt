/*
 * Renders the period-expense chart card in a multitype list: the binder inflates a holder, and
 * each bind passes the card to the holder. The holder keeps that card, labels five tabs, registers
 * itself as the chart's data-change listener, and then loads the chart. A menu change in the chart
 * calls back into the holder, which turns the menu index into a biz type and stores it as the
 * card's report period category. A module button click turns the selected tab into a chart
 * classify name and passes it to the chart.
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
 * 个股详情，[期间费用]
 */
class ExpenseRatioAdapter(private var clickListener: ICardItemClickListener?) : ItemViewBinder<ExpenseRatioCard, ExpenseRatioAdapter.ExpenseRatioViewHolder>() {

    /**
     * Binding is delegated so the holder, not the binder, keeps the click listener and the bound
     * card.
     */
    override fun onBindViewHolder(holder: ExpenseRatioViewHolder, item: ExpenseRatioCard) {
        holder.bindExpenseRatioCard(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ExpenseRatioViewHolder {
        return ExpenseRatioViewHolder(inflater.inflate(2131559178, parent, false))
    }

    /**
     * 期间费用
     */
    open class ExpenseRatioViewHolder(itemView: View) : AbsStockAnalysisViewHolder(itemView), IF10ChartDataChangeListener {
        private var card: ExpenseRatioCard? = null

        override fun bindContent(card: QuoteCardBase?) {
            if (card is ExpenseRatioCard) {
                // The chart gets the raw data, a freshly rebuilt menu list, and the card's current
                // period category and classify; cards of any other type are ignored.
                itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.initData(F10ChartContainer.EXPENSE_RATIO, card.expenseRatioData, card.buildMenuItems(), card.reportPeriodCategory, card.chartClassify)
                applyStatusError(card)
            }
        }

        override fun hasEmptyData(): Boolean {
            // A missing chart view counts as not empty, because the null result falls back to
            // false.
            return itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.isDataEmpty() ?: false
        }

        override fun onSwitchTab(index: Int, card: QuoteCardBase?) {
            // When getBizTypeAt gives null for the index, the stored period category stays
            // unchanged, but the error state is still reapplied below.
            card?.getBizTypeAt(index)?.let {
                (card as ExpenseRatioCard).reportPeriodCategory = it.toInt()
            }
            applyStatusError(card)
        }

        fun bindExpenseRatioCard(card: ExpenseRatioCard, clickListener: ICardItemClickListener?) {
            // The card is kept so onF10ChartDataChange, which receives only an index, can pass it
            // to onSwitchTab later.
            this.card = card

            bindLabelView(card, clickListener)
            bindSwitchTabView(card, clickListener)
            // Tab numbers line up with the classify mapping in reportModuleButtonClick; for
            // example, tab3 shows finance and selectedTab 3 gives "finance".
            tab1View?.setText(R.string.stock_expense_ratio_switch_tab_gross_profit)
            tab4View?.setText(R.string.stock_expense_ratio_switch_tab_sale)
            tab2View?.setText(R.string.stock_expense_ratio_switch_tab_develop)
            tab5View?.setText(R.string.stock_expense_ratio_switch_tab_manage)
            tab3View?.setText(R.string.stock_expense_ratio_switch_tab_finance)
            // The listener is registered before bindContent loads the chart.
            itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.setF10ChartDataChangeListener(this);

            bindContent(card)
        }

        override fun reportModuleButtonClick(card: QuoteCardBase) {
            super.reportModuleButtonClick(card)
            // Any tab outside 2 to 5, such as 1, falls back to "grossProfit", which matches
            // tab1View's label.
            val chartClassify = when (card.selectedTab) {
                2 -> "develop"
                3 -> "finance"
                4 -> "sale"
                5 -> "manage"
                else -> "grossProfit"
            }
            (card as ExpenseRatioCard).chartClassify = chartClassify
            itemView.findViewById<F10ChartContainer>(R.id.chart_view)?.onChartClassifyChanged(chartClassify)
            applyStatusError(card)
        }

        /**
         * Before any card is bound, the stored card is null, so only applyStatusError(null) runs.
         */
        override fun onF10ChartDataChange(changeMenuIndex: Int) {
            onSwitchTab(changeMenuIndex, card)
        }
    }
}
