/*
 * Reports a tap on a text view to an optional listener as ACTION_VIP_LOCK_CLICK, sending only the
 * holder's adapter position.
 */
package com.valvolin.fq.pageui.rating.card

import androidx.appcompat.widget.AppCompatTextView
import app.rating.item.RatingItemHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class IndexRatingMaskCardViewBinderViewHolderVipLockClick(private val iCardItemClickListener: ICardItemClickListener?, private val holder: RatingItemHolder) : Function1<AppCompatTextView, Unit> {
    override fun invoke(it: AppCompatTextView) {
        // The position is read when the tap happens, and the model-less overload of
        // onCardItemClick is used.
        iCardItemClickListener?.onCardItemClick(
            holder.bindingAdapterPosition,
            CardItemClickWhich.ACTION_VIP_LOCK_CLICK
        )
    }
}
