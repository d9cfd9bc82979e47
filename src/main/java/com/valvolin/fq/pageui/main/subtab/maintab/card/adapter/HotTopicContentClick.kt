/*
 * Click handler for a hot topic card's content area. On tap it sends the card's TopicDetailInfo
 * and holder position to the adapter's click listener.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card.adapter

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.TopicDetailInfo

internal class HotTopicContentClick(
    private val adapter: HotTopicHoriScrollAdapter,
    private val viewHolder: HotTopicHoriScrollAdapter.CardViewHolder,
    private val itemInfo: TopicDetailInfo
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The listener is read from the adapter at tap time, and a null listener makes the tap a
        // no-op.
        adapter.clickListener?.run {
            // This sends 293, while HotTopicItemClick and the placeholder both send 285 for their
            // item.
            onCardItemClick(viewHolder.bindingAdapterPosition, CardItemClickWhich.ACTION_RECOMMEND_TOPIC_CONTENT_CLICK, itemInfo)
        }
    }
}
