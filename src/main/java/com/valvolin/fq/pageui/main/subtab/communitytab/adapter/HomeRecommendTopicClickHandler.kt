/*
 * Turns a tap on a recommended hot-topic card into a card-item click event for the adapter's
 * listener. The handler is itself a (View) -> Unit, so it can be set as a view's click callback.
 */
package com.valvolin.fq.pageui.main.subtab.communitytab.adapter

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.RecommendHotModel
import app.watch.card.click.WatchCardClickAdapter

/**
 * 推荐话题条目的点击处理，将点击转发给适配器的卡片点击监听器
 */
class HomeRecommendTopicClickHandler(
    private val adapter: WatchCardClickAdapter,
    private val holder: WatchCardClickAdapter.ClickViewHolder,
    private val recommendInfo: RecommendHotModel,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The holder's position is read at tap time, and nothing happens when the adapter has no
        // click listener.
        adapter.clickListener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_HOME_PAGE_RECOMMEND_HOT_CARD_CLICK,
            recommendInfo
        )
    }
}
