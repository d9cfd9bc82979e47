/*
 * Reports a tap on the add-search text button of the empty recommendation card to the card item
 * listener, with the holder's position read at tap time; a null listener makes the tap a no-op.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.watch

import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class EmptyRecommendAddSearchClickListener(
    private val listener: ICardItemClickListener?,
    private val holder: EmptyRecommendViewBinder.ViewHolder
) :
    (AppCompatTextView) -> Unit {


    override fun invoke(view: AppCompatTextView) {
        listener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_DEAL_WATCH_ADD_SEARCH_CLICK
        )
    }
}
