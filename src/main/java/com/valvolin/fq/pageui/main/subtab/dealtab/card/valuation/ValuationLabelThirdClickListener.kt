/*
 * Accepts any View and reports a tip icon tap to the card item listener with only the holder's
 * position and action code, passing no card; a null listener makes the tap a no-op.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.valuation

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import app.deal.watch.card.valuation.ValuationViewHolder

class ValuationLabelThirdClickListener(
    private val listener: ICardItemClickListener?,
    private val holder: ValuationViewHolder
) :
    (View) -> Unit {


    override fun invoke(view: View) {
        listener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_VALUATION_TIP_ICON_CLICK
        )
    }
}
