/*
 * Binds an OrderUnusedCardModelA item to a list row holding a finish button, for a MultiType-style
 * RecyclerView adapter. onCreateViewHolder inflates the row and onBindViewHolder passes the model
 * and the optional listener to the holder, which wires the button so taps reach the listener.
 */
package com.valvolin.fq.pageui.pay.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import order.card.OrderUnusedCardModelA

class PaySuccFinishCardViewBinder(
    private val clickListener: ICardItemClickListener?
) : ItemViewBinder<OrderUnusedCardModelA, PaySuccFinishCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, paySuccFinishCard: OrderUnusedCardModelA) {
        holder.bindView(paySuccFinishCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params come from it.
        return ViewHolder(inflater.inflate(R.layout.item_pay_succ_finish, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: OrderUnusedCardModelA, iCardItemClickListener: ICardItemClickListener?) {
            // The position is read when the tap happens, not at bind time, so it follows moves
            // made after binding; if the row has no tv_finish view, no handler is set.
            itemView.findViewById<AppCompatTextView>(R.id.tv_finish)?.click {
                // 123 is the click action code of the finish button
                iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_PAY_SUCC_FINISH_CLICK)
            }
        }
    }

}
