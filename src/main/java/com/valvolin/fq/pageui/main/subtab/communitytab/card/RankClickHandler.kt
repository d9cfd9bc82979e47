/*
 * Forwards a tap on a user rank card to the card-item click listener, with the rank-view action
 * and the card's rankInfo as payload. With no listener the tap is ignored.
 */
package com.valvolin.fq.pageui.main.subtab.communitytab.card

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import app.watch.card.exposure.ExposureViewHolder
import app.watch.card.exposure.UserRankExposureInfo

class RankClickHandler(
    private val itemClickListener: ICardItemClickListener?,
    private val holder: ExposureViewHolder,
    private val card: UserRankExposureInfo,
) : Function1<View, Unit> {

    override fun invoke(seat: View) {
        // The position comes from the holder at tap time, not when the handler is built.
        itemClickListener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_RANK_VIEW_CLICK,
            card.rankInfo,
        )
    }
}
