/*
 * Reports a tap on a hot video item to the card listener as a hot-video click, with the post
 * attached.
 */
package com.valvolin.fq.pageui.main.card

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.PostInfo

internal class VideoPostClickHandler(private val listener: ICardItemClickListener?, private val
holder: HotVideoGridItemViewBinder.ViewHolder, private val videoPost: PostInfo
) : (View) -> Unit {
    override fun invoke(v: View) {
        // The adapter position is looked up when the tap happens; if no listener is set, the tap
        // is ignored.
        listener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_HOT_VIDEO_ITEM_CLICK, videoPost)
    }
}
