/*
 * Acts as a (View) -> Unit click handler for a share row, reporting its fixed position and
 * ThirdAccount, with the bottom-sheet item action, to the adapter's listener looked up at click
 * time.
 */
package com.valvolin.fq.share

import android.view.View

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.ThirdAccount

/**
 * 海报的监听,带上position
 */
class SharePosterClickListener(private val adapter: ShareHoriListAdapter, private val position: Int, private val info: ThirdAccount) : (View) -> Unit {
    override fun invoke(view: View) {
        adapter.getClickListener()?.onCardItemClick(position, CardItemClickWhich.ACTION_SHARE_BOTTOM_SHEET_ITEM_CLICK, info)
    }

}
