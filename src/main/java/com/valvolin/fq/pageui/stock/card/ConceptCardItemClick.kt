/*
 * Wraps a card click as a View callback that reports the holder's current adapter position, a
 * fixed stock-introduction arrow action and the card to an optional listener; nothing happens when
 * the listener is null.
 */
package com.valvolin.fq.pageui.stock.card

import android.view.View
import app.stock.card.CardPlaceholderViewHolder
import app.stock.card.UnsupportedStub
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class ConceptCardItemClick(
    private val listener: ICardItemClickListener?,
    viewHolder: CardPlaceholderViewHolder,
    item: UnsupportedStub
) : Function1<View, Unit> {

    lateinit var holder: CardPlaceholderViewHolder
    lateinit var card: UnsupportedStub

    init {
        holder = viewHolder
        card = item
    }

    override fun invoke(view: View) {
        listener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_STOCK_INTRODUCTION_ARROW_RIGHT_CLICK, card)
    }
}
