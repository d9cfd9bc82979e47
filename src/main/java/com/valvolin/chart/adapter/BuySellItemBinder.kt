/*
 * Binds a BuySellItem row into the buy/sell item layout for a MultiType list. onCreateViewHolder
 * inflates the row, and onBindViewHolder hands the item to Holder.bind, which fills the label,
 * price and amount text and then styles the price view.
 */
package com.valvolin.chart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.R
import com.valvolin.chart.model.BuySellItem
import com.valvolin.common.model.WatchModel
import com.drakeet.multitype.ItemViewBinder

class BuySellItemBinder(lastClose: Double?) : ItemViewBinder<BuySellItem, BuySellItemBinder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: BuySellItem) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val v = inflater.inflate(R.layout.xb_chart_buy_sell_item, parent, false)
        return Holder(v)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: BuySellItem) {
            itemView.findViewById<TextView>(R.id.item_buy_sell_label).text = item.label
            itemView.findViewById<TextView>(R.id.item_buy_sell_value).text = item.value ?: "--"
            // The item's gtLastClose is passed on only when a real price is shown. A null value or
            // the literal "--" sends null, so a placeholder row gives calcNumberStyle nothing to
            // compare.
            val vLastClose = if (item.value != null && item.value != "--") item.gtLastClose else null
            WatchModel.calcNumberStyle(vLastClose, itemView.findViewById<TextView>(R.id.item_buy_sell_value))
            itemView.findViewById<TextView>(R.id.item_buy_sell_amount).text = item.amount?.toString() ?: "--"
        }

    }
}
