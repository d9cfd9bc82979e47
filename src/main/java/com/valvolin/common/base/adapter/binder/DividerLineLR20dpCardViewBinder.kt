/*
 * Shows a DividerLineLR20dpCard as a divider row built from the left-right-20dp layout.
 * onCreateViewHolder inflates the row once per holder. onBindViewHolder gives each card to the
 * holder, which picks between a white background and the one saved when it was created.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

class DividerLineLR20dpCardViewBinder: ItemViewBinder<DividerLineLR20dpCard,
        DividerLineLR20dpCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: DividerLineLR20dpCard) {
        holder.bindView(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Not attached here; RecyclerView adds the row to the parent when it lays it out.
        val view: View = inflater.inflate(R.layout.item_divider_line_left_right_20dp_card,
            parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Saved before any bind changes it, because a recycled holder may still show white from an
         * earlier card.
         */
        private val defaultBackground = itemView.background

        fun bindView(card: DividerLineLR20dpCard) {
            // The white background is applied when true; false restores the layout's own background.
            if (card.isSetBgWhite) {
                itemView.setBackgroundResource(R.color.xbc_white)
            } else {
                itemView.background = defaultBackground
            }
        }
    }
}
