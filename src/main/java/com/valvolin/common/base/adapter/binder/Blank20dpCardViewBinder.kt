/*
 * Renders each Blank20dpCard by inflating R.layout.item_blank20dp_card without attaching it, so
 * RecyclerView can add the view itself.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

class Blank20dpCardViewBinder :
    ItemViewBinder<Blank20dpCard, Blank20dpCardViewBinder.ViewHolder>() {
    /**
     * Left empty because the card holds no data, so the layout alone sets the row's look.
     */
    override fun onBindViewHolder(holder: ViewHolder, blank20dpCard: Blank20dpCard) {}
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_blank20dp_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
