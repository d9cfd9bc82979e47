/*
 * Forwards a view click to the card listener as ACTION_MINE_FUNCTION_INSURANCE_ADVISER_CLICK,
 * tagged with the position of the given PlaceholderViewHolder.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.View
import app.discovery.minetab.card.PlaceholderViewHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

internal class MineFunctionItemInsuranceAdviserClick(
    private val clickListener: ICardItemClickListener?,
    private val holder: PlaceholderViewHolder
) : (View) -> Unit {
    /**
     * Position is read at click time; with a null listener the click is ignored.
     */
    override fun invoke(it: View) {
        clickListener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_MINE_FUNCTION_INSURANCE_ADVISER_CLICK
        )
    }
}
