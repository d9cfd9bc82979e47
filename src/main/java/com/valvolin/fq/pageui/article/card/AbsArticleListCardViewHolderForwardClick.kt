package com.valvolin.fq.pageui.article.card

import android.view.View
import app.article.card.ArticleViewHolderBase

class AbsArticleListCardViewHolderForwardClick(
                                         private val holder: ArticleViewHolderBase
) :
    (View) -> Unit {
    /**
     * If clickableView() returns null, the click is silently dropped.
     */
    override fun invoke(it: View) {
        // Forwards the click to the holder's clickable view
        holder.clickableView()?.performClick()
    }
}
