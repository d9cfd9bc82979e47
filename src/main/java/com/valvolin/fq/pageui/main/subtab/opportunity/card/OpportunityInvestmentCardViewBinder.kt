/*
 * Binds StrategyListHolder cards in a multitype list, each holding a horizontal list of strategy
 * items plus an optional "more" link. The ViewHolder sets up the inner RecyclerView's layout once,
 * then builds an OpportunityInvestmentAdapter on the first bind that carries items and reuses it
 * on later binds. The binder passes its click listener through to that inner adapter, and the
 * "more" text and arrow show only when the card has a non-blank moreLink.
 */
package com.valvolin.fq.pageui.main.subtab.opportunity.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.navigation.openActionUrl
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import opportunity.valuation.model.StrategyListHolder

class OpportunityInvestmentCardViewBinder(private val clickListener: ICardItemClickListener?) :
    ItemViewBinder<StrategyListHolder, OpportunityInvestmentCardViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Stays null until the first bind with non-null items, then lives as long as the holder,
         * so it keeps the listener passed on that first bind.
         */
        private var adapter: OpportunityInvestmentAdapter? = null

        init {
            // Done in init because each holder is built once per inflated view; items run left to
            // right, not reversed.
            val linearLayoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager =
                linearLayoutManager
            // Tells the RecyclerView that adapter content changes do not change its own size.
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).setHasFixedSize(true)
        }

        fun bindView(card: StrategyListHolder, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            // When items is null, the inner adapter is left untouched and keeps whatever rows it
            // last showed.
            card.items?.let {
                if (adapter == null) {
                    adapter = OpportunityInvestmentAdapter(clickListener)
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = adapter
                }
                adapter?.setItems(it)
            }

            // Text and arrow share one test: a null, empty or whitespace-only moreLink such as "
            // " hides both.
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)
                ?.setVisible(!card.moreLink.isNullOrBlank())
            itemView.findViewById<AppCompatImageView>(R.id.iv_arrow)
                ?.setVisible(!card.moreLink.isNullOrBlank())
            // The click first records the statistic event, then opens moreLink using the item
            // view's context.
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.click {
                StatisticManager.fundVipNewLabMoreButtonClick()
                openActionUrl(itemView.context, card.moreLink)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, card: StrategyListHolder) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view =
            inflater.inflate(2131559091, parent, false)
        return ViewHolder(view)
    }
}
