/*
 * Binds a balance-sheet card whose content is a chart container drawing the card's data for a
 * chosen report-period category and chart classification. bindCard first stores the card. It then
 * sets the label, the tabs and four tab texts, registers the holder as the chart's data-change
 * listener and starts the chart through bindContent. Tab switches, whether from the tab view or
 * from the chart's own menu through onF10ChartDataChange, write a new category into the card, and
 * module buttons write a new classification. Each of these paths ends in applyStatusError, so the
 * error display follows the latest state.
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
 * 资产负债表卡片
 */
class StockBalanceSheetBinder(
    private val clickListener: ICardItemClickListener?
) : ItemViewBinder<BalanceSheetCard, StockBalanceSheetBinder.BalanceSheetViewHolder>() {
    override fun onBindViewHolder(holder: BalanceSheetViewHolder, card: BalanceSheetCard) {
        holder.bindCard(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BalanceSheetViewHolder {
        val view = inflater.inflate(2131559175, parent, false)
        return BalanceSheetViewHolder(view)
    }

    class BalanceSheetViewHolder(itemView: View) : AbsStockAnalysisViewHolder(itemView), IF10ChartDataChangeListener {
        /**
         * Kept so that chart callbacks, which carry only a menu index, can reach the card bound
         * last.
         */
        private var boundCard: BalanceSheetCard? = null

        override fun hasEmptyData(): Boolean {
            return itemView.findViewById<F10ChartContainer?>(R.id.chart_view)?.isDataEmpty() == true
        }

        override fun onSwitchTab(menuPosition: Int, card: BaseCard?) {
            // The biz type at the menu position, as an int, becomes the report-period category;
            // when there is none at that position, the category is left unchanged.
            card?.getBizTypeAt(menuPosition)?.toInt()?.let {
                (card as BalanceSheetCard).reportPeriodCategory = it
            }
            applyStatusError(card)
        }

        override fun reportModuleButtonClick(card: BaseCard) {
            super.reportModuleButtonClick(card)
            // 按选中的Tab确定图表分类
            val chartClassify: String = when (card.selectedTab) {
                3 -> "equity"
                4 -> "asset"
                5 -> "liability"
                else -> "assetLiabilityRatio"
            }
            (card as BalanceSheetCard).chartClassify = chartClassify
            itemView.findViewById<F10ChartContainer?>(R.id.chart_view)?.onChartClassifyChanged(chartClassify)
            applyStatusError(card)
        }

        override fun bindContent(card: BaseCard?) {
            if (card is BalanceSheetCard) {
                itemView.findViewById<F10ChartContainer?>(R.id.chart_view)?.initData(
                    F10ChartContainer.BALANCE_SHEET,
                    card.balanceSheetData,
                    card.parseReportPeriods(),
                    card.reportPeriodCategory,
                    card.chartClassify
                )
                applyStatusError(card)
            }
        }

        fun bindCard(card: BalanceSheetCard, clickListener: ICardItemClickListener?) {
            this.boundCard = card
            bindLabelView(card, clickListener)
            bindSwitchTabView(card, clickListener)
            tab1View?.setText(R.string.stock_balance_sheet_switch_tab_1)
            tab4View?.setText(R.string.stock_balance_sheet_switch_tab_2)
            tab5View?.setText(R.string.stock_balance_sheet_switch_tab_3)
            tab3View?.setText(R.string.stock_balance_sheet_switch_tab_4)
            // Registering the listener on every bind points the chart's callbacks at this holder,
            // whose boundCard was set at the start of this method.
            itemView.findViewById<F10ChartContainer?>(R.id.chart_view)?.setF10ChartDataChangeListener(this)
            bindContent(card)
        }

        override fun onF10ChartDataChange(changeMenuIndex: Int) {
            onSwitchTab(changeMenuIndex, boundCard)
        }
    }
}
