/*
 * Binds DividerLineFullCard items by inflating item_divider_line_full_card. Based on the card's
 * isSetBgWhite flag, it switches the row between a white background and the one the layout
 * declared. The holder sets no listeners.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

class DividerLineFullCardViewBinder(
) : ItemViewBinder<DividerLineFullCard, DividerLineFullCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: DividerLineFullCard) {
        holder.bindView(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_divider_line_full_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Captured once at construction, before any bind can replace it, so a recycled holder that
         * was turned white can be restored.
         */
        private val layoutBackground = itemView.background

        fun bindView(card: DividerLineFullCard) {
            // Only true sets a white background; false restores the layout's own background.
            if (card.isSetBgWhite) {
                itemView.setBackgroundResource(R.color.xbc_white)
            } else {
                itemView.background = layoutBackground
            }
        }
    }
}
