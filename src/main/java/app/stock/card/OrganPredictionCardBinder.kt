/*
 * Shows a prediction card with a three-tab table: tab 1 lists netProfitList rows, tab 2 peList
 * rows and tab 3 epsList rows from the card's prediction. The binder passes its click listener
 * into each bind, and the holder binds label and tab views through its AbsStockAnalysisViewHolder
 * base before filling year headers and the table. The holder also serves as the table adapter's
 * PercentValueVisibility, so the showPercentValue flag set in bindContent is what the adapter
 * reads through isShowPercentValue. reportModuleButtonClick runs the base handling, then rebinds
 * headers and content from the card's selectedTab.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import stock.organprediction.ui.StockOrganPredictionAdapter
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder
import com.valvolin.model.StockOrganPredictionCategoryResult
import com.drakeet.multitype.ItemViewBinder
import kotlinx.android.synthetic.main.stock_organ_prediction_card.view.*

class OrganPredictionCardBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<OrganPredictionCard, OrganPredictionCardBinder.OrganPredictionViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): OrganPredictionViewHolder {
        val root = inflater.inflate(R.layout.stock_organ_prediction_card, parent, false)
        return OrganPredictionViewHolder(root)
    }

    override fun onBindViewHolder(holder: OrganPredictionViewHolder, card: OrganPredictionCard) {
        holder.bindCard(card, clickListener)
    }


    class OrganPredictionViewHolder(itemView: View) : AbsStockAnalysisViewHolder(itemView),
        StockOrganPredictionAdapter.PercentValueVisibility {
        /**
         * Created on first bind and kept for the holder's lifetime, so later binds only swap items
         * instead of replacing the adapter.
         */
        var tableAdapter: StockOrganPredictionAdapter? = null
        /**
         * bindContent sets this true for tab 1 and false for tabs 2 and 3; any other tab value
         * leaves the previous setting.
         */
        var showPercentValue = true

        /**
         * A one-column grid stacks the table rows; setHasFixedSize tells RecyclerView that adapter
         * changes won't change its own size.
         */
        init {
            itemView.recycler_view?.layoutManager = GridLayoutManager(itemView.context, 1)
            itemView.recycler_view?.setHasFixedSize(true)
        }

        fun bindCard(card: OrganPredictionCard, listener: ICardItemClickListener?) {
            bindLabelView(card, listener)
            bindSwitchTabView(card, listener)
            tab1View?.setText(R.string.stock_organ_prediction_switch_tab_net_profit)
            tab2View?.setText(R.string.stock_organ_prediction_switch_tab_pe)
            tab3View?.setText(R.string.stock_organ_prediction_switch_tab_eps)

            // This holder is passed in as the adapter's percent-visibility source.
            if (tableAdapter == null) {
                tableAdapter = StockOrganPredictionAdapter(this)
                itemView.recycler_view?.adapter = tableAdapter
            }

            bindYearHeaders(card)
            bindContent(card)
        }

        fun bindYearHeaders(card: OrganPredictionCard) {
            // Headers come from the first row of the selected list, and that row's first three
            // values give the three year columns.
            val firstItem = when (card.selectedTab) {
                1 -> card.prediction?.netProfitList?.getOrNull(0)
                2 -> card.prediction?.peList?.getOrNull(0)
                3 -> card.prediction?.epsList?.getOrNull(0)
                else -> null
            }
            // Only tab 1 wraps each year in the title format string; other tabs show the raw year
            // text. Missing rows or values fall back to defaultText, e.g. a row with two values
            // leaves the third header at defaultText.
            if (card.selectedTab == 1) {
                itemView.tv_title_year1?.text = itemView.context.getString(
                    R.string.stock_organ_prediction_table_title_year,
                    firstItem?.valueList?.getOrNull(0)?.predictionYearStr ?: defaultText
                )
                itemView.tv_title_year2?.text = itemView.context.getString(
                    R.string.stock_organ_prediction_table_title_year,
                    firstItem?.valueList?.getOrNull(1)?.predictionYearStr ?: defaultText
                )
                itemView.tv_title_year3?.text = itemView.context.getString(
                    R.string.stock_organ_prediction_table_title_year,
                    firstItem?.valueList?.getOrNull(2)?.predictionYearStr ?: defaultText
                )
            } else {
                itemView.tv_title_year1?.text =
                    firstItem?.valueList?.getOrNull(0)?.predictionYearStr ?: defaultText
                itemView.tv_title_year2?.text =
                    firstItem?.valueList?.getOrNull(1)?.predictionYearStr ?: defaultText
                itemView.tv_title_year3?.text =
                    firstItem?.valueList?.getOrNull(2)?.predictionYearStr ?: defaultText
            }
        }

        /**
         * Does nothing; headers and content are refreshed in reportModuleButtonClick instead.
         */
        override fun onSwitchTab(tab: Int, card: BaseCard?) {

        }

        override fun bindContent(card: BaseCard?) {
            // Stops when applyStatusError returns true or when the card is not an
            // OrganPredictionCard.
            if (applyStatusError(card) || card !is OrganPredictionCard) return

            var list: List<StockOrganPredictionCategoryResult>? = null
            // A selectedTab outside 1..3 leaves list null, which leads to the empty state.
            when (card.selectedTab) {
                1 -> {
                    showPercentValue = true
                    list = card.prediction?.netProfitList
                }
                2 -> {
                    showPercentValue = false
                    list = card.prediction?.peList
                }
                3 -> {
                    showPercentValue = false
                    list = card.prediction?.epsList
                }
            }
            // A null or empty list shows the empty state without clearing the adapter's earlier
            // items.
            if (list == null || list.isEmpty()) {
                showEmptyState()
            } else {
                tableAdapter?.setItems(list)
            }
        }

        override fun reportModuleButtonClick(card: BaseCard) {
            super.reportModuleButtonClick(card)
            // The cast is unchecked, so this holder must only be given OrganPredictionCard
            // instances.
            bindYearHeaders(card as OrganPredictionCard)
            bindContent(card)
        }

        override fun isShowPercentValue(): Boolean {
            return showPercentValue
        }

        /**
         * Always reports no empty data; bindContent itself calls showEmptyState for a null or
         * empty list.
         */
        override fun hasEmptyData(): Boolean {
            return false
        }
    }
}
