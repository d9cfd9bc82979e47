/*
 * Forwards a click to the holder's like button, running its click handling; nothing happens
 * without one.
 */
package com.valvolin.fq.pageui.article.card.feed

import android.view.View
import app.feed.articlecard.LikeCardViewHolder

class LikeButtonForwardClick(val holder: LikeCardViewHolder): Function1<View, Unit> {

    override fun invoke(p1: View) {
        holder.getLikeButton()?.performClick()
    }

}
