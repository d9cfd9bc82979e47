/*
 * Reports a main banner click to the optional listener with the holder's adapter position, the
 * banner action and the banner model.
 */
package com.valvolin.fq.pageui.main.adapter

import android.view.View
import app.ui.maintab.adapter.PlaceholderViewHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.BannerModel

class BannerItemClickHandler(
    private val listener: ICardItemClickListener?,
    private val holder: PlaceholderViewHolder,
    private val model: BannerModel
) : (View) -> Unit {

    override fun invoke(view: View) {
        // adapterPosition is passed as both the first and the last argument, and a null listener
        // makes the click do nothing.
        listener?.onCardItemClick(
            holder.adapterPosition,
            CardItemClickWhich.ACTION_MAIN_BANNER,
            model,
            holder.adapterPosition
        )
    }
}
