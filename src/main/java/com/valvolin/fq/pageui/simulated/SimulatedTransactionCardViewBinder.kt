/*
 * Turns a SimulatedTransactionItem into a list card for a multitype RecyclerView adapter.
 * onCreateViewHolder inflates the card layout, and onBindViewHolder passes the model and the
 * binder's current listener to ViewHolder.bindView. bindView fills the name, status, description,
 * divider and action button. The listener is a mutable field that is read on every bind.
 */
package com.valvolin.fq.pageui.simulated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R.id
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder
import simulated.transaction.SimulatedTransactionItem

class SimulatedTransactionCardViewBinder(
    var clickListener:ICardItemClickListener?
): ItemViewBinder<SimulatedTransactionItem, SimulatedTransactionCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, model: SimulatedTransactionItem) {
        // The listener is read here, at bind time, so a listener set on the binder later reaches
        // only cards bound after that.
        holder.bindView(model,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is passed
        // only so the inflated root gets matching layout params.
        val root = inflater.inflate(R.layout.item_simulated_transaction, parent, false)
         return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(model: SimulatedTransactionItem, clickListener: ICardItemClickListener?){
            // Every lookup uses ?. so a layout without one of these ids just skips that step
            // instead of throwing.
            itemView.findViewById<AppCompatTextView>(id.tv_name)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(id.btn_action)?.setTextBold()
            itemView.findViewById<TextView>(id.tv_name)?.text=model.item?.gameName
            // The status is hidden for gameType 1 or when the text is null or blank, which
            // includes a null item. Both branches set visibility because recycled holders keep the
            // previous card's state.
            if (model.item?.gameType == 1 || model.item?.gameStatus?.text.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(id.tv_status)?.isVisible = false
            } else {
                itemView.findViewById<AppCompatTextView>(id.tv_status)?.isVisible = true
                itemView.findViewById<TextView>(id.tv_status)?.text = model.item?.gameStatus?.text
            }

            // gameType 1 gets a fixed time string; any other type formats "begin~end" from the two
            // time texts into the second template.
            if (model.item?.gameType == 1) {
                itemView.findViewById<TextView>(id.tv_desc)?.text =
                    StringUtils.getString(R.string.simulated_transaction_time)
            } else {
                itemView.findViewById<TextView>(id.tv_desc)?.text =
                    StringUtils.getString(R.string.simulated_transaction_time1, "${model.item?.gameBeginTimeText}~${model.item?.gameEndTimeText}")
            }

            itemView.findViewById<View>(id.view_line)?.isGone = model.isGoneViewLine
            // bindingAdapterPosition is read when the button is tapped, not at bind time, so the
            // reported position follows later moves in the adapter.
            itemView.findViewById<AppCompatTextView>(id.btn_action)?.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, model.item)
            }
        }
    }

}
