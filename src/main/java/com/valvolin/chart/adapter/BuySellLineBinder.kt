/*
 * Binds a BuySellPercent item for a MultiType list by inflating the buy/sell line layout and
 * forwarding the item to the BuySellAnimateView inside it.
 */
package com.valvolin.chart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.R
import com.valvolin.chart.model.BuySellPercent
import com.valvolin.chart.widget.BuySellAnimateView
import com.drakeet.multitype.ItemViewBinder

class BuySellLineBinder : ItemViewBinder<BuySellPercent, BuySellLineBinder.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: BuySellPercent) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val v = inflater.inflate(R.layout.xb_chart_buy_sell_line_item, parent, false)
        return Holder(v)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: BuySellPercent) {
            // The holder does no formatting of its own and looks the view up again on every bind;
            // all rendering of the item is left to the animated view's onBuySellPercentLoaded.
            val percentView = itemView.findViewById<BuySellAnimateView>(R.id.item_buy_sell_animate_chart)
            percentView.onBuySellPercentLoaded(item)
        }

    }
}
