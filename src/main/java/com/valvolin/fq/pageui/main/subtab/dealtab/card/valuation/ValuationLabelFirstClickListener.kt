/*
 * Turns a tap on a text view into a card item callback carrying the holder's position, the stock
 * valuation action code and the card; when the listener is null, the tap does nothing.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.valuation

import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import app.deal.watch.card.valuation.ValuationViewHolder
import app.deal.watch.card.valuation.ValuationEmpty

class ValuationLabelFirstClickListener(
    private val listener: ICardItemClickListener?,
    private val holder: ValuationViewHolder,
    private val card: ValuationEmpty
) :
    (AppCompatTextView) -> Unit {


    override fun invoke(view: AppCompatTextView) {
        // The position is read from the holder when the tap happens, not when the handler is
        // built, so it follows the item if the list shifts after binding.
        listener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_VALUATION_STOCK_CLICK,
            card
        )
    }
}
