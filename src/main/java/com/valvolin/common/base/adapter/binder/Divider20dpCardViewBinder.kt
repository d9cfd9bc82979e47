/*
 * Binds Divider20dpCard items by inflating item_divider20dp_card. The base holder wires the
 * optional click and long-click listeners, and then the row is tinted with the card's color
 * resource. Both listeners live in the binder and are passed again on each bind, so a recycled
 * holder always gets the current pair.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 20个像素分割线
 */
class Divider20dpCardViewBinder(
    private var mIDividerClickListener: IDividerClickListener? = null,
    private val iDividerLongClickListener: IDividerLongClickListener? = null
) : ItemViewBinder<Divider20dpCard, Divider20dpCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, divider20dpCard: Divider20dpCard) {
        holder.bindView(divider20dpCard, mIDividerClickListener, iDividerLongClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false for attachToRoot lets RecyclerView add the view itself, instead of the
        // inflater attaching it to the parent early.
        val root = inflater.inflate(R.layout.item_divider20dp_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : DividerBaseViewHolder(itemView) {

        fun bindView(
            divider20dpCard: Divider20dpCard,
            listener: IDividerClickListener?,
            iDividerLongClickListener: IDividerLongClickListener?
        ) {
            super.bindView(divider20dpCard, listener, iDividerLongClickListener)
            // Only a positive resource ID is resolved. Zero or below leaves the existing
            // background untouched, and the card's default is R.color.xbc_g7.
            if (divider20dpCard.colorResId > 0) {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, divider20dpCard.colorResId)
                )
            }
        }
    }
}
