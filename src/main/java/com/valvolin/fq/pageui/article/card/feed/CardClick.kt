/*
 * Click callback for a feed card: each click refreshes the holder's like state, then reports an
 * information-list item click with the holder's current adapter position and the card's article
 * info.
 */
package com.valvolin.fq.pageui.article.card.feed

import android.view.View
import app.feed.articlecard.ArticleFeedCardStub
import app.feed.articlecard.LikeCardViewHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class CardClick(private val holder: LikeCardViewHolder, private val listener: ICardItemClickListener?, private val card: ArticleFeedCardStub):Function1<View, Unit> {

    override fun invoke(p1: View) {
        holder.bindLikeState()
        listener?.onCardItemClick(
            holder.bindingAdapterPosition, CardItemClickWhich.ACTION_INFORMATION_LIST_ITEM_CLICK, card.getArticleInfo()
        )
    }

}
