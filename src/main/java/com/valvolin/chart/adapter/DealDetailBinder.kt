/*
 * Binds one trade record per row for a MultiType list, reusing the buy/sell item layout: the time
 * goes in the label, the traded price in the value and the volume in the amount. The binder keeps
 * the last close and passes it into every Holder.bind, where it is the baseline for the price's
 * styling.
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
import com.drakeet.multitype.ItemViewBinder

class DealDetailBinder(val lastClose: Double?) : ItemViewBinder<TradeDetailModel, DealDetailBinder.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: TradeDetailModel) {
        holder.bind(item, lastClose)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val v = inflater.inflate(R.layout.xb_chart_buy_sell_item, parent, false)
        return Holder(v)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: TradeDetailModel, lastClose: Double?) {
            val label = itemView.findViewById<TextView>(R.id.item_buy_sell_label)
            // A missing timestamp shows "--"; otherwise only hours and minutes are shown, so two
            // trades in the same minute get the same label.
            label.text = if (item.timestamp == null) "--" else XbFormatUtil.formatDateTime(item.timestamp ?: 0, "HH:mm")

            val value = itemView.findViewById<TextView>(R.id.item_buy_sell_value)
            value.text = item.tradePriceStr ?: "--"
            // Price change against the last close; no price means no change
            val change = if (item.tradePrice != null) item.tradePrice!! - (lastClose ?: 0.0) else 0.0
            WatchModel.calcNumberStyle(change, itemView.findViewById<TextView>(R.id.item_buy_sell_value))

            itemView.findViewById<TextView>(R.id.item_buy_sell_amount).text = item.tradeNumber?.toString() ?: "--"
            // Colour the volume by trade side
            val numColor = when {
                (item.tradeSide ?: 0) == 1 -> ColorUtils.getColor(R.color.xbc_red)
                (item.tradeSide ?: 0) == -1 -> ColorUtils.getColor(R.color.xbc_green)
                else -> ColorUtils.getColor(R.color.xbc_g1)
            }
            itemView.findViewById<TextView>(R.id.item_buy_sell_amount).setTextColor(numColor)
        }

    }
}
