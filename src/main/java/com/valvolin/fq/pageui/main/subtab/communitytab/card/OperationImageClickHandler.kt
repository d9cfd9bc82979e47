/*
 * Forwards a tap on an operation image card to the card-item click listener, with the
 * operation-image action and the card's banner as payload. With no listener the tap is ignored.
 */
package com.valvolin.fq.pageui.main.subtab.communitytab.card

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import app.watch.card.exposure.BannerExposureInfo
import app.watch.card.exposure.PlaceholderViewHolder

class OperationImageClickHandler(
    private val itemClickListener: ICardItemClickListener?,
    private val holder: PlaceholderViewHolder,
    private val card: BannerExposureInfo,
) : Function1<View, Unit> {

    /**
     * The position comes from the holder at tap time, not when the handler is built.
     */
    override fun invoke(seat: View) {
        itemClickListener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_OPERATION_IMAGE_CARD_CLICK,
            card.banner
        )
    }
}
