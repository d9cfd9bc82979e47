/*
 * Shows a fixed list of trade records in a RecyclerView without the MultiType library, using the
 * same buy/sell item layout. onCreateViewHolder inflates a row, and onBindViewHolder pairs the
 * item at that position with the adapter-wide last close. TradeDetailHolder.bind then fills in the
 * time, price and volume and styles them. The list is read as given on every bind, so any change
 * to it needs the usual RecyclerView notify calls before rows show it.
 */
package com.valvolin.chart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.R
import com.valvolin.chart.model.TradeDetailModel
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.blankj.utilcode.util.ColorUtils

class TradeDetailAdapter(val lastClose: Double?, val items: List<TradeDetailModel>) : RecyclerView.Adapter<TradeDetailAdapter.TradeDetailHolder>() {

    class TradeDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TradeDetailModel, lastClose: Double?) {
            val label = itemView.findViewById<TextView>(R.id.item_buy_sell_label)
            label.text = if (item.timestamp == null) "--" else XbFormatUtil.formatDateTime(item.timestamp!!, "HH:mm")

            val value = itemView.findViewById<TextView>(R.id.item_buy_sell_value)
            value.text = item.tradePriceStr ?: "--"
            // Price change against the last close; no price means no change
            val change = if (item.tradePrice != null) item.tradePrice!! - (lastClose ?: 0.0) else 0.0
            WatchModel.calcNumberStyle(change, itemView.findViewById<TextView>(R.id.item_buy_sell_value))

            itemView.findViewById<TextView>(R.id.item_buy_sell_amount).text = item.tradeNumber?.toString() ?: "--"
            // Colour the volume by trade side
            val numColor = when {
                // tradeSide is compared directly, so a null side matches neither 1 nor -1 and gets
                // xbc_g1.
                item.tradeSide == 1 -> ColorUtils.getColor(R.color.xbc_red)
                item.tradeSide == -1 -> ColorUtils.getColor(R.color.xbc_green)
                else -> ColorUtils.getColor(R.color.xbc_g1)
            }
            itemView.findViewById<TextView>(R.id.item_buy_sell_amount).setTextColor(numColor)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TradeDetailHolder, position: Int) {
        holder.bind(items[position], lastClose)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TradeDetailHolder {
        return TradeDetailHolder(LayoutInflater.from(parent.context).inflate(R.layout.xb_chart_buy_sell_item, parent, false))
    }
}
