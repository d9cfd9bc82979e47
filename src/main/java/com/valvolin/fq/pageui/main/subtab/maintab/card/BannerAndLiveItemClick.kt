/*
 * Wraps a live list item tap as a view-click lambda that sends the holder's adapter position at
 * tap time, the live-item action and the item to an optional card listener.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card

import android.view.View

import app.topic.card.PlaceholderViewHolder

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.LiveListItemDataModel

class BannerAndLiveItemClick(
    private val iCardItemClickListener: ICardItemClickListener?,
    private val holder: PlaceholderViewHolder,
    private val itemInfo: LiveListItemDataModel
) : (View) -> Unit {

    override fun invoke(it: View) {
        iCardItemClickListener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_LIVE_ITEM_CLICK, itemInfo)
    }
}
