/*
 * Tap callback for a mall item on a placeholder holder, sending the function action, the holder's
 * position and this item to the card listener.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.MinePageFunctionItemInfo
import app.discovery.minetab.card.MinePlaceholderViewHolder

/**
 * Unlike the game listeners, itemInfo is a non-null value fixed when the callback is built, so
 * each tap reports that same item.
 */
class MinePageMallItemClickListener(
    private val listener: ICardItemClickListener?,
    private val holder: MinePlaceholderViewHolder,
    private val itemInfo: MinePageFunctionItemInfo
) : Function1<SimpleDraweeView, Unit> {

    override fun invoke(view: SimpleDraweeView) {
        // 196: action code of a function item
        listener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK, itemInfo)
    }
}
