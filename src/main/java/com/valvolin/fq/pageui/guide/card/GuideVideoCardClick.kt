/*
 * Click handler object that reports a guide video tap to the card listener, passing only the
 * position and ACTION_GUIDE_VIDEO_CLICK, with no item.
 */
package com.valvolin.fq.pageui.guide.card

import android.view.View
import app.list.holder.SecondaryListHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class GuideVideoCardClick(
    private val listener: ICardItemClickListener?,
    private val holder: SecondaryListHolder
) : (View) -> Unit{

    override fun invoke(view: View) {
        // bindingAdapterPosition is read at tap time. It is NO_POSITION (-1) if the item was
        // removed before the tap.
        listener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_GUIDE_VIDEO_CLICK)
    }
}
