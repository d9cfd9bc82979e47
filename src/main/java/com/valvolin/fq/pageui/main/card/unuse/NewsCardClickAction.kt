/*
 * Click handler usable as a (View) -> Unit that reports a main-news card tap to the optional
 * listener, passing the holder's position and the clicked news item.
 */
package com.valvolin.fq.pageui.main.card.unuse

import android.view.View
import app.ui.grid.placeholder.PlaceholderStartViewHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.model.NewsResourceModel

class NewsCardClickAction(
    private val listener: ICardItemClickListener?,
    private val holder: PlaceholderStartViewHolder,
    private val newsItem: NewsResourceModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The position is read at tap time, not at construction; with a null listener the tap does
        // nothing.
        listener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_MAIN_NEWS, newsItem)
    }

}
