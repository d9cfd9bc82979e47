/*
 * Image click callback that reports a list-menu action to the card listener, using the holder's
 * adapter position at click time and the article given at construction; a null listener means
 * nothing happens.
 */
package com.valvolin.fq.pageui.article.card.feed

import android.widget.ImageView
import app.feed.articlecard.LikeCardViewHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo

class ControllerImageClick(val listener: ICardItemClickListener?, val holder: LikeCardViewHolder, val articleInfo: ArticleInfo):Function1<ImageView, Unit> {

    override fun invoke(p1: ImageView) {
        listener?.onCardItemClick(
            holder.bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_LIST_MENU_CLICK, articleInfo
        )
    }

}
