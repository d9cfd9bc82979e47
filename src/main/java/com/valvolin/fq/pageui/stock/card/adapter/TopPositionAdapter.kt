/*
 * Shows top position entries, each row with name, code, position ratio, ratio change, and a price
 * or value column, and opens the entry's link when the row is tapped. The adapter reads the
 * caller's list object directly, so later changes to that list show only after the adapter is
 * notified. isBond is fixed at construction and chooses, for every row, between the held value and
 * the price change percent.
 */
package com.valvolin.fq.pageui.stock.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.model.TopPositionItem

class TopPositionAdapter(
    val isBond: Boolean,
    val list: MutableList<TopPositionItem>,
    private val listener: ICardItemClickListener?
) :
    RecyclerView.Adapter<TopPositionAdapter.TopPositionHolder>() {

    override fun onBindViewHolder(holder: TopPositionHolder, position: Int) {
        holder.bind(list[position], listener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopPositionHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_top_position_item, parent, false)
        return TopPositionHolder(inflate)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Inner class so that bind can read the adapter's isBond.
     */
    inner class TopPositionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(topPositionItem: TopPositionItem, listener: ICardItemClickListener?, i: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_stock_name).text = topPositionItem.name
            itemView.findViewById<AppCompatTextView>(R.id.tv_stock_name).setAutoTextSize(12, 15)
            itemView.findViewById<AppCompatTextView>(R.id.tv_stock_code).text = topPositionItem.code
            itemView.findViewById<AppCompatTextView>(R.id.tv_position_percent).text =
                XbFormatUtil.scaleStockPercentNum(topPositionItem.ratio, isShowAdd = false)
            // A null ratioRise shows a fixed text label instead of a formatted change.
            itemView.findViewById<AppCompatTextView>(R.id.tv_position_increase).text =
                if(topPositionItem.ratioRise == null) "新增" else XbFormatUtil.scaleStockPercentNum(topPositionItem.ratioRise, isShowAdd = true, pattern = "0.00")

            // Styling gets the raw ratioRise, so a null value is passed on here as well.
            WatchModel.calcNumberStyle(
                topPositionItem.ratioRise,
                itemView.findViewById(R.id.tv_position_increase)
            )

            // Bonds show the held value, other positions show the price change.
            if (isBond) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_stock_price).text =
                    XbFormatUtil.formatStockNum(topPositionItem.value, pattern = "0.00")
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_stock_price).text =
                    XbFormatUtil.scaleStockPercentNum(topPositionItem.chgPercent, isShowAdd = true, pattern = "0.00")

                WatchModel.calcNumberStyle(
                    topPositionItem.chgPercent,
                    itemView.findViewById(R.id.tv_stock_price)
                )
            }

            // Each bind replaces the row's click handler, so a recycled row opens the link of the
            // entry it now shows.
            itemView.click {
                ActionManager(itemView.context).processActionLinkOrSchemeUrl(topPositionItem.link)
            }
        }
    }
}
