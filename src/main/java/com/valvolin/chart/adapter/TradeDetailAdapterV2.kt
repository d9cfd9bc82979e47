/*
 * Adapts a fixed list of trade records for a ListView-style AdapterView, filling the buy/sell item
 * layout for each row. getView inflates a row only when no recycled cell is offered and stores a
 * TradeDetailHolderV2 in that view's tag. When a cell is reused, getView pulls that holder back
 * out and binds the item at the position together with the shared last close. The holder extends
 * RecyclerView.ViewHolder only to keep a reference to its row, and its bind fills in the time,
 * price and volume.
 */
package com.valvolin.chart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.R
import com.valvolin.chart.model.TradeDetailModel
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.blankj.utilcode.util.ColorUtils

class TradeDetailAdapterV2(val lastClose: Double?, val items: List<TradeDetailModel>) : BaseAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so they change when the list changes and do not identify a
        // trade.
        return position.toLong()
    }

    override fun getView(position: Int, cell: View?, parent: ViewGroup): View {
        val v: View
        val holder: TradeDetailHolderV2
        if (cell == null) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.xb_chart_buy_sell_item, parent, false)
            holder = TradeDetailHolderV2(v)
            v.tag = holder
        } else {
            v = cell
            // The cast assumes every recycled cell was built by this adapter and still carries its
            // holder tag; a cell tagged with any other type would throw ClassCastException.
            holder = cell.tag as TradeDetailHolderV2
        }
        holder.bind(items[position], lastClose)
        return v
    }

    class TradeDetailHolderV2(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
                item.tradeSide == 1 -> ColorUtils.getColor(R.color.xbc_red)
                item.tradeSide == -1 -> ColorUtils.getColor(R.color.xbc_green)
                else -> ColorUtils.getColor(R.color.xbc_g1)
            }
            itemView.findViewById<TextView>(R.id.item_buy_sell_amount).setTextColor(numColor)
        }
    }
}
