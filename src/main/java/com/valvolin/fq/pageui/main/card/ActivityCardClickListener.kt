/*
 * Turns a click on a grid placeholder card into a newcomer-gift action. It sends the holder's
 * current adapter position and the stored activity model to the optional card listener, and a null
 * listener ignores the click.
 */
package com.valvolin.fq.pageui.main.card

import android.view.View
import app.ui.grid.PlaceholderViewHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.model.XbOperationActivityModel

/**
 * 活动卡片点击监听器
 */
class ActivityCardClickListener(
    private val iCardItemClickListener: ICardItemClickListener?,
    private val holder: PlaceholderViewHolder,
    private val activityModel: XbOperationActivityModel
) : (View) -> Unit {

    override fun invoke(view: View) {
        iCardItemClickListener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_MAIN_NEWCOMER_GIFT, activityModel)
    }
}
