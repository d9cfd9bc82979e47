/*
 * Click handler object that reports a tap on a guide step card to the card listener, passing the
 * holder's position, the ACTION_ITEM_CLICK action and the bound card.
 */
package com.valvolin.fq.pageui.guide.card

import android.view.View
import app.list.holder.PrimaryListHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.GuideItemInfo

class GuideStepOneCardClick(
    private val listener: ICardItemClickListener?,
    private val holder: PrimaryListHolder,
    private val card: GuideItemInfo
) : (View) -> Unit {

    /**
     * The position is read at tap time, so it reflects where the item is now. With a null
     * listener, nothing happens.
     */
    override fun invoke(view: View) {
        listener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_ITEM_CLICK,
            card
        )
    }
}
