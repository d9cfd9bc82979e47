/*
 * Click handler for a whole hot topic card that sends its TopicDetailInfo to the adapter's
 * listener, if one is set.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card.adapter

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.TopicDetailInfo

internal class HotTopicItemClick(
    private val adapter: HotTopicHoriScrollAdapter,
    private val viewHolder: HotTopicHoriScrollAdapter.CardViewHolder,
    private val itemInfo: TopicDetailInfo
) : (View) -> Unit {
    override fun invoke(it: View) {
        adapter.clickListener?.run {
            // The position is read when tapped, not when the handler was built.
            onCardItemClick(viewHolder.bindingAdapterPosition, CardItemClickWhich.ACTION_MAIN_HOT_TOPIC_CLICK, itemInfo)
        }
    }
}
