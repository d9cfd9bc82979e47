/*
 * Forwards a tap on a 7x24 news item to its adapter's click listener, tagged with the item-click
 * action.
 */
package com.valvolin.fq.pageui.main.quotationtab.adapter

import android.view.View

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.NewsLetter7x24Info

import kotlin.jvm.internal.Lambda

class NewsLetter7x24ItemClick(
    private val adapter: NewsLetter7x24Adapter,
    private val position: Int,
    private val info: NewsLetter7x24Info
) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(it: View) {
        // The position and info are fixed when this is built, and nothing happens while
        // clickListener is null.
        adapter.clickListener?.onCardItemClick(
            position,
            CardItemClickWhich.ACTION_DISCOVER_7X24_ITEM_CLICK,
            info
        )
    }

}
