/*
 * Reports a tap to an optional listener as action code 324 with the card's index rating, the same
 * call the investment-points block makes in IndexRatingCardViewBinderV2.
 */
package com.valvolin.fq.pageui.rating.card

import androidx.constraintlayout.widget.ConstraintLayout
import app.rating.item.RatingHeaderHolder
import app.rating.item.RatingHolder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class IndexRatingCardViewBinderViewHolderInvestmentPointClick(private val iCardItemClickListener: ICardItemClickListener?, private val holder: RatingHeaderHolder, private val card: RatingHolder) : Function1<ConstraintLayout, Unit> {
    override fun invoke(it: ConstraintLayout) {
        // The position is read from the holder when the click happens rather than when this object
        // is built.
        iCardItemClickListener?.onCardItemClick(
            holder.bindingAdapterPosition,
            324,
            card.indexRating
        )
    }
}
