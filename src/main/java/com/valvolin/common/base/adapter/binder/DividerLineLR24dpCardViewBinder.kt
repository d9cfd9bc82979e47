/*
 * Shows a DividerLineLR24dpCard as a divider row built from the left-right-24dp layout. Inflation
 * happens once per holder. Every bind hands the card to the holder, which sets white or puts back
 * the layout's first background depending on isSetBgWhite.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

class DividerLineLR24dpCardViewBinder: ItemViewBinder<DividerLineLR24dpCard,
        DividerLineLR24dpCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: DividerLineLR24dpCard) {
        holder.bindView(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false; the parent only supplies layout params and RecyclerView attaches
        // the row.
        val view: View = inflater.inflate(R.layout.item_divider_line_left_right_24dp_card,
            parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Taken at creation so the original drawable can be put back on rows recycled from a
         * white-background card.
         */
        private val defaultBackground = itemView.background

        fun bindView(card: DividerLineLR24dpCard) {
            // The white background is applied when true; false restores the layout's own background.
            if (card.isSetBgWhite) {
                itemView.setBackgroundResource(R.color.xbc_white)
            } else {
                itemView.background = defaultBackground
            }
        }
    }
}
