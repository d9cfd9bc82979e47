/*
 * Handles a card list click by first notifying the adapter's action listener with the current card
 * model and the stored position, then, if the model is null, calling notSupported on the holder
 * and throwing NullPointerException.
 */
package com.valvolin.fq.pageui.stock.card.adapter

import android.view.View
import stock.organprediction.ui.CardListAdapter

class ConceptAdapterClick(
    owner: CardListAdapter,
    private val position: Int,
    viewHolder: CardListAdapter.CardViewHolder
) : Function1<View, Unit> {

    lateinit var adapter: CardListAdapter
    lateinit var holder: CardListAdapter.CardViewHolder

    init {
        adapter = owner
        holder = viewHolder
    }

    override fun invoke(view: View) {
        adapter.actionListener?.onAction(adapter.cardModel, position)
        val card = adapter.cardModel
        if (card == null) {
            holder.notSupported()
            throw NullPointerException()
        }
        card.unsupported(position)
    }
}
