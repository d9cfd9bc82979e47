/*
 * Click callback for a game card's guess-refresh text view. It reports the holder's adapter
 * position, the refresh action code and the card's indexGame to the listener. The report is gated
 * on the game's status, and nothing happens if the listener is null.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card

import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import app.deal.watch.card.EmptyStateViewHolder
import app.deal.watch.card.IndexGameData

/**
 * 状态为 1 时才响应点击
 */
class IndexGameCardBindViewGuessRefreshClick(
    private val card: IndexGameData,
    private val listener: ICardItemClickListener?,
    private val holder: EmptyStateViewHolder
) : (AppCompatTextView) -> Unit {

    override fun invoke(view: AppCompatTextView) {
        // If indexGame is null, the comparison is false and nothing is reported. For example, a
        // status of 0 or 2 is ignored in the same way.
        if (card.indexGame?.status == 1) {
            listener?.onCardItemClick(
                holder.adapterPosition,
                CardItemClickWhich.ACTION_DISCOVER_GAME_GUESS_REFRESH,
                card.indexGame
            )
        }
    }
}
