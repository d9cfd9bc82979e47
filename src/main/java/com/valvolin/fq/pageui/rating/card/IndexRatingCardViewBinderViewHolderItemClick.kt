/*
 * Reports a tap on a view to an optional listener as ACTION_ITEM_CLICK with the card's index
 * rating, matching the whole-row click in IndexRatingCardViewBinderV2.
 */
package com.valvolin.fq.pageui.rating.card

import android.view.View
import app.rating.item.RatingHeaderHolder
import app.rating.item.RatingHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class IndexRatingCardViewBinderViewHolderItemClick(private val iCardItemClickListener: ICardItemClickListener?, private val holder: RatingHeaderHolder, private val card: RatingHolder) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The adapter position is taken at click time, so it can be NO_POSITION (-1) if the item
        // was removed.
        iCardItemClickListener?.onCardItemClick(
            holder.bindingAdapterPosition,
            CardItemClickWhich.ACTION_ITEM_CLICK,
            card.indexRating
        )
    }
}
