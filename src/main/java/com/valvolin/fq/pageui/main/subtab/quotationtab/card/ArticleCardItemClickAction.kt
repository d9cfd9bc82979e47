/*
 * Acts as a (ConstraintLayout) -> Unit click handler that forwards the holder's position, the code
 * 324 and the card's valuation data to the optional listener.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.card

import androidx.constraintlayout.widget.ConstraintLayout
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import app.quotation.card.binder.EmptyValuationCardViewHolder
import app.quotation.card.binder.StockDailyReportValuationCard

class ArticleCardItemClickAction(val listener: ICardItemClickListener?, val holder: EmptyValuationCardViewHolder,
                                 val card: StockDailyReportValuationCard) : (ConstraintLayout) -> Unit {

    /**
     * The p1 layout is ignored, and the position is read at click time, so it follows the holder's
     * current binding.
     */
    override fun invoke(p1: ConstraintLayout) {
        listener?.onCardItemClick(
                holder.bindingAdapterPosition,
                324,
                card.valuationData
        )
    }
}
