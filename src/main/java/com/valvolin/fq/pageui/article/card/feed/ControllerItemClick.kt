/*
 * Click callback that reports a share action to the card listener, passing the holder's adapter
 * position at click time and the article given at construction.
 */
package com.valvolin.fq.pageui.article.card.feed

import android.view.View
import app.feed.articlecard.LikeCardViewHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo

class ControllerItemClick(val listener: ICardItemClickListener?, val holder: LikeCardViewHolder, val articleInfo: ArticleInfo):Function1<View, Unit> {

    override fun invoke(p1: View) {
        listener?.onCardItemClick(
            holder.bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_SHARE_CLICK, articleInfo
        )
    }

}
