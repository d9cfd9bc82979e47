/*
 * Click callback for a game card's guess-tip control. On any click it reports the holder's adapter
 * position, the tip action code and the card's indexGame. It does nothing if the listener is null.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import app.deal.watch.card.EmptyStateViewHolder
import app.deal.watch.card.IndexGameData

class IndexGameCardBindViewGuessTipClick(
    private val listener: ICardItemClickListener?,
    private val holder: EmptyStateViewHolder,
    private val card: IndexGameData
) : (View) -> Unit {

    override fun invoke(view: View) {
        listener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_DISCOVER_GAME_GUESS_TIP_CLICK,
            card.indexGame
        )
    }
}
