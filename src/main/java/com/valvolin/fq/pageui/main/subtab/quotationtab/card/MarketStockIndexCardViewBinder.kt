/*
 * Binds a market-index card into a row that has three tab buttons over a three-column grid of
 * index items. The binder inflates one ViewHolder per row and passes each bind to bindView with
 * the shared listener. bindView attaches one MarketStockIndexCardAdapter to the inner list the
 * first time it runs, then installs the tab clicks. A tap on an unselected tab writes the new
 * typeIndex into the card, reports a statistics event and calls bindTabs. bindTabs alone syncs tab
 * selection and list items from card.typeIndex, so the tab choice lives in the card and survives
 * rebinds.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.quotationtab.card.adapter.MarketStockIndexCardAdapter
import com.drakeet.multitype.ItemViewBinder
import app.quotation.card.binder.StockDailyReportMarketCard

class MarketStockIndexCardViewBinder(val listener: ICardItemClickListener?) :
    ItemViewBinder<StockDailyReportMarketCard, MarketStockIndexCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: StockDailyReportMarketCard) {
        holder.bindView(card, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_market_stock_index_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Created on the first bind and reused afterwards, so it keeps the listener passed on that
         * first bind.
         */
        private var recyclerViewAdapter: MarketStockIndexCardAdapter? = null

        init {
            // Set once per holder, because the grid setup doesn't depend on card data.
            val gridLayoutManager = GridLayoutManager(itemView.context, 3)
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.also {
                it.layoutManager = gridLayoutManager
            }?.setHasFixedSize(true)
        }

        fun bindView(card: StockDailyReportMarketCard, listener: ICardItemClickListener?) {
            if (recyclerViewAdapter == null) {
                recyclerViewAdapter = MarketStockIndexCardAdapter(listener, 1)
                itemView.findViewById<RecyclerView>(R.id.recycler_view)?.run {
                    adapter = recyclerViewAdapter
                }
            }
            // Restores this card's stored tab before the clicks are wired, so a recycled row never
            // shows a previous card's tab.
            bindTabs(card)
            itemView.findViewById<AppCompatTextView>(R.id.btn_switch_left)?.run {
                // Handlers are reinstalled on each bind and capture the current card. Tapping the
                // tab that is already selected does nothing.
                click {
                    if (card.typeIndex != 0) {
                        card.typeIndex = 0
                        StatisticManager.marketModuleOptClick("股指-A股")
                        bindTabs(card)
                    }
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_switch_middle)?.run {
                click {
                    if (card.typeIndex != 1) {
                        card.typeIndex = 1
                        StatisticManager.marketModuleOptClick("股指-港股")
                        bindTabs(card)
                    }
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_switch_right)?.run {
                click {
                    if (card.typeIndex != 2) {
                        card.typeIndex = 2
                        StatisticManager.marketModuleOptClick("股指-美股")
                        bindTabs(card)
                    }
                }
            }
        }

        fun bindTabs(card: StockDailyReportMarketCard) {
            itemView.findViewById<AppCompatTextView>(R.id.btn_switch_left)?.run {
                this.isSelected = card.typeIndex == 0
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_switch_middle)?.run {
                this.isSelected = card.typeIndex == 1
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_switch_right)?.run {
                this.isSelected = card.typeIndex == 2
            }
            // From bindView the adapter already exists; a call before any bind updates only the
            // tabs.
            recyclerViewAdapter?.setItems(card.getCurrentStockList())
        }
    }
}
