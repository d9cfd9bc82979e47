/*
 * View holder for post-type-1 share posters: bindView runs the inherited video binder's bindView,
 * then the inherited bind with the same card and listener and a null third argument.
 */
package com.valvolin.fq.pageui.share

import android.view.View
import app.feed.postcard.BasePostCard
import app.feed.postcard.PostVideoBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView

class SharePosterPostHolder(view: View) : PostVideoBinder.ViewHolder(view) {


    override fun bindView(card: BasePostCard, listener: ICardItemClickListener?, iDividerView: IDividerView?) {
        super.bindView(card, listener, iDividerView)
        bind(card, listener, null)
    }


}
