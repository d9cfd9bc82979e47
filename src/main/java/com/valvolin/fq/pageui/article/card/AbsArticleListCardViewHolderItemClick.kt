/*
 * Reports a tap on an article list item to the optional click listener, which may be null. It
 * passes the holder's adapter position, read at tap time, along with the item-click action, the
 * article info and the placeholder binder.
 */
package com.valvolin.fq.pageui.article.card

import android.view.View
import app.article.card.ArticlePlaceholderBinder
import app.article.card.ArticleViewHolderBase
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo

class AbsArticleListCardViewHolderItemClick(
    private val listener: ICardItemClickListener?,
    private val holder: ArticleViewHolderBase,
    private val info: ArticleInfo,
    private val articleCard: ArticlePlaceholderBinder
) :
    (View) -> Unit {
    override fun invoke(it: View) {
        listener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_ARTICLE_LIST_ITEM_CLICK, info, articleCard)
    }
}
