/*
 * Forwards a click to the holder's image view, doing nothing if it is absent.
 */
package com.valvolin.fq.pageui.article.card.feed

import android.view.View
import app.feed.articlecard.LikeCardViewHolder

class ImageForwardClick(val holder: LikeCardViewHolder): Function1<View, Unit> {

    override fun invoke(p1: View) {
        holder.getImageView()?.performClick()
    }

}
