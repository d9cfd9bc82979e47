package com.valvolin.fq.pageui.main.subtab.maintab.card.adapter

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.TopicDetailInfo

internal class HotTopicPlaceholderClick(
    private val adapter: HotTopicHoriScrollAdapter,
    private val viewHolder: HotTopicHoriScrollAdapter.PlaceholderViewHolder,
    private val itemInfo: TopicDetailInfo
) : (View) -> Unit {
    override fun invoke(it: View) {
        adapter.clickListener?.run {
            // This sends the same code 285 as HotTopicItemClick, with the placeholder holder's
            // position read on click.
            onCardItemClick(viewHolder.bindingAdapterPosition, CardItemClickWhich.ACTION_MAIN_HOT_TOPIC_CLICK, itemInfo)
        }
    }
}
