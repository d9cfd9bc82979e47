/*
 * Renders a two-button sort switch for a topic feed, holding the choice in
 * OrderTypeHolder.orderType (1 for hot, 2 for time). Each bind first syncs both buttons' selected
 * state from the card and then wires the clicks. A click on the unselected button updates the card
 * and the buttons, then reports the matching sort action to the listener.
 */
package com.valvolin.fq.pageui.topic.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.course.card.OrderTypeHolder
import com.drakeet.multitype.ItemViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

class TopicFeedOrderSortViewBinder(private val listener: ICardItemClickListener?) :
    ItemViewBinder<OrderTypeHolder, TopicFeedOrderSortViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.topic_item_feed_order_sort_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: OrderTypeHolder) {
        holder.bindView(card, listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: OrderTypeHolder, listener: ICardItemClickListener?) {
            // The buttons are set from the card before the listeners are wired, so a recycled row
            // never shows a previous card's order.
            updateOrder(card.orderType)
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_hot)?.click {
                // A tap on the already selected order returns early, so the listener gets no
                // duplicate reload event.
                if (card.orderType != 1) {
                    card.orderType = 1
                    updateOrder(card.orderType)
                    // The new order is written to the card before the listener is told, so a
                    // rebind during the callback shows the new choice.
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIST_ORDER_BY_HOT)
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_time)?.click {
                if (card.orderType != 2) {
                    card.orderType = 2
                    updateOrder(card.orderType)
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIST_ORDER_BY_TIME)
                }
            }
        }

        // 1 selects the hot order button, 2 the time order button
        private fun updateOrder(orderType: Int) {
            // Selection is exclusive: any orderType other than 1 or 2 leaves both buttons
            // unselected.
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_hot)?.apply {
                isSelected = orderType == 1
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_time)?.apply {
                isSelected = orderType == 2
            }
        }
    }

}
