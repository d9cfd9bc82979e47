/*
 * Tap callback for the left game slot of an empty-view holder; it ignores the tapped view and
 * forwards the function action to the card listener.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.MinePageFunctionItemInfo
import app.discovery.minetab.card.MineEmptyViewHolder
import kotlin.jvm.internal.Ref

/**
 * The item sits in a Ref.ObjectRef and is read only when tapped, so a later assignment to element
 * is what gets reported, and a null element is passed on as null.
 */
class MinePageGameLeftClickListener(
    private val listener: ICardItemClickListener?,
    private val holder: MineEmptyViewHolder,
    private val leftGameInfo: Ref.ObjectRef<MinePageFunctionItemInfo?>
) : Function1<SimpleDraweeView, Unit> {

    override fun invoke(view: SimpleDraweeView) {
        // 196: action code of a function item
        listener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK, leftGameInfo.element)
    }
}
