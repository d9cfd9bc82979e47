/*
 * Shows a DividerLineL16dpCard as a divider row built from the left-16dp layout in a MultiType
 * list. Each holder inflates the layout once. Each bind passes the card to ViewHolder.bindView,
 * which swaps the row between white and the layout's own background.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

class DividerLineL16dpCardViewBinder: ItemViewBinder<DividerLineL16dpCard,
        DividerLineL16dpCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: DividerLineL16dpCard) {
        holder.bindView(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view: View = inflater.inflate(R.layout.item_divider_line_left_16dp_card,
            parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read at construction, before any bind, so a recycled holder that was turned white can go
         * back to the layout's background later.
         */
        private val defaultBackground = itemView.background

        fun bindView(card: DividerLineL16dpCard) {
            // The white background is applied when true; false restores the layout's own background.
            if (card.isSetBgWhite) {
                itemView.setBackgroundResource(R.color.xbc_white)
            } else {
                itemView.background = defaultBackground
            }
        }
    }
}
