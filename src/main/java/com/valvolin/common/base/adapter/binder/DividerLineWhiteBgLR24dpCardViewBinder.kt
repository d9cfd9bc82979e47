/*
 * Binds the same DividerLineLR24dpCard type as the plain 24dp binder, but inflates a separate
 * white-background layout. Binding does no work, so the row's look comes only from that layout and
 * the card's isSetBgWhite flag is never read here.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

class DividerLineWhiteBgLR24dpCardViewBinder: ItemViewBinder<DividerLineLR24dpCard,
        DividerLineWhiteBgLR24dpCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.item_divider_line_white_bg_24dp_card,
            parent, false)
        return ViewHolder(view)
    }

    /**
     * The card's fields are not read, so every row from this binder looks the same.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: DividerLineLR24dpCard) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
