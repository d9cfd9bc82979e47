/*
 * Shows one fund holding per RecyclerView row through the multitype ItemViewBinder.
 * onCreateViewHolder inflates the row, and onBindViewHolder passes each ManagerHolderItem to
 * ViewHolder.bindCard. bindCard fills the name, code, ratio, ratio change and price change from
 * the nullable holderItem, colours the two change fields, and sets a click that opens the item's
 * link through ActionManager.
 */
package com.valvolin.fq.pageui.stock.card.fundmanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import fund.manager.holder.ManagerHolderItem
import com.drakeet.multitype.ItemViewBinder

class FundManagerHolderCardViewBinder : ItemViewBinder<ManagerHolderItem, FundManagerHolderCardViewBinder.ViewHolder>(){
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindCard(card: ManagerHolderItem){
            // Views are looked up by id on every bind. A missing id gives null and the let block
            // is skipped, so the layout may leave out any of these fields.
            itemView.findViewById<AppCompatTextView>(R.id.tv_stock_name)?.let { it.text = card.holderItem?.name }
            itemView.findViewById<AppCompatTextView>(R.id.tv_stock_symbol)?.let { it.text = card.holderItem?.code }
            itemView.findViewById<AppCompatTextView>(R.id.tv_stock_ratio)?.let { view ->
                view.text = XbFormatUtil.scaleStockPercentNum(card.holderItem?.ratio, isShowAdd = false)
            }
            // A null ratioRise shows the fixed label instead of a number. Otherwise the change is
            // formatted with a sign shown and "0.00" as its empty text.
            itemView.findViewById<AppCompatTextView>(R.id.tv_stock_ratio_rise)?.let { view ->
                view.text = if (card.holderItem?.ratioRise == null) "新增" else XbFormatUtil.scaleStockPercentNum(card.holderItem?.ratioRise, isShowAdd = true, emptyText = "0.00")
            }

            // Styling reads the raw ratioRise rather than the shown text, so the fixed-label case
            // is styled from a null value.
            WatchModel.calcNumberStyle(card.holderItem?.ratioRise, itemView.findViewById<AppCompatTextView>(R.id.tv_stock_ratio_rise), reverseColor = false)

            itemView.findViewById<AppCompatTextView>(R.id.tv_stock_chg_percent)?.let { view ->
                view.text = XbFormatUtil.scaleStockPercentNum(card.holderItem?.chgPercent, isShowAdd = true, emptyText = "0.00")
            }

            WatchModel.calcNumberStyle(card.holderItem?.chgPercent, itemView.findViewById<AppCompatTextView>(R.id.tv_stock_chg_percent), reverseColor = false)

            // The listener is replaced on each bind, so a recycled row opens the link of the card
            // bound now, not an earlier one.
            itemView.click {
                ActionManager(itemView.context).processActionLinkOrSchemeUrl(card.holderItem?.link)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view: View = inflater.inflate(2131558888, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: ManagerHolderItem) {
        holder.bindCard(card)
    }
}
