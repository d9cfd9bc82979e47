/*
 * Binds a StockDailyReportRankCard into a list row that has a left and right switch above a
 * three-column grid. Each ViewHolder creates its MarketStockIndexCardAdapter on its first bind and
 * reuses it for later cards. The card's typeIndex, 0 for left and 1 for right, records which
 * button is selected. Tapping a button writes typeIndex back into the card, logs a click and
 * refills the grid from card.getCurrentRankList(), and because the choice lives on the card, a
 * later bind of that card shows it again.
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
import app.quotation.card.binder.StockDailyReportRankCard
import com.drakeet.multitype.ItemViewBinder

/**
 * 绑定统计卡片
 */
class MarketStatisticCardViewBinder(@JvmField var listener: ICardItemClickListener?) :
    ItemViewBinder<StockDailyReportRankCard, MarketStatisticCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.xb_page_item_market_statistic_card, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: StockDailyReportRankCard) {
        holder.bindView(card, this.listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        //适配器
        @JvmField
        var adapter: MarketStockIndexCardAdapter? = null

        init {
            //初始化recycle View
            val gridLayoutManager = GridLayoutManager(itemView.context, 3)
            itemView.findViewById<RecyclerView?>(R.id.recycler_view)?.layoutManager =
                gridLayoutManager
            itemView.findViewById<RecyclerView?>(R.id.recycler_view)?.setHasFixedSize(true)
        }

        /**
         * 绑定View
         */
        fun bindView(card: StockDailyReportRankCard, listener: ICardItemClickListener?) {
            // The listener captured here stays with the adapter even if a later bind passes a
            // different one.
            if (adapter == null) {
                this.adapter = MarketStockIndexCardAdapter(listener, 2)
                itemView.findViewById<RecyclerView?>(R.id.recycler_view)?.adapter = adapter
            }
            updateSwitchState(card)
            // Handlers are set again on every bind and capture the card now bound; a tap on the
            // side that is already selected does nothing.
            itemView.findViewById<AppCompatTextView?>(R.id.btn_switch_left)?.click {
                if (card.typeIndex != 0) {
                    card.typeIndex = 0
                    StatisticManager.marketModuleOptClick("板块-表现最好")
                    updateSwitchState(card)
                }
            }
            itemView.findViewById<AppCompatTextView?>(R.id.btn_switch_right)?.click {
                if (card.typeIndex != 1) {
                    card.typeIndex = 1
                    StatisticManager.marketModuleOptClick("板块-表现最差")
                    updateSwitchState(card)
                }
            }
        }

        fun updateSwitchState(card: StockDailyReportRankCard) {
            itemView.findViewById<AppCompatTextView?>(R.id.btn_switch_left)?.isSelected = (card.typeIndex == 0)
            itemView.findViewById<AppCompatTextView?>(R.id.btn_switch_right)?.isSelected = (card.typeIndex == 1)
            // This runs on each bind and after each switch, so the selected button and the grid
            // contents change together.
            val model = card.getCurrentRankList()
            this.adapter?.setItems(model)
        }
    }
}
