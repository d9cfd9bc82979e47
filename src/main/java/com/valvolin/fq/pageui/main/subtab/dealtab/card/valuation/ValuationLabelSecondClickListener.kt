/*
 * Forwards a tap on a text view to the card item listener with the debt valuation action code, the
 * holder's position at tap time and the card; a null listener makes the tap a no-op.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.valuation

import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import app.deal.watch.card.valuation.ValuationViewHolder
import app.deal.watch.card.valuation.ValuationEmpty

class ValuationLabelSecondClickListener(
    private val listener: ICardItemClickListener?,
    private val holder: ValuationViewHolder,
    private val card: ValuationEmpty
) :
    (AppCompatTextView) -> Unit {


    override fun invoke(view: AppCompatTextView) {
        // Reading adapterPosition here means a holder reused for another row reports that row, as
        // long as the handler was rebuilt for it.
        listener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_VALUATION_DEBT_CLICK,
            card
        )
    }
}
