/*
 * Binds Divider8dpCard items by inflating item_divider8dp_card and tinting the row with the card's
 * color resource. It takes only a click listener. The base two-argument bindView forwards null for
 * long-press, so that handler is always removed on bind.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 8个像素分割线
 */
class Divider8dpCardViewBinder(
    private var mIDividerClickListener: IDividerClickListener? = null
) : ItemViewBinder<Divider8dpCard, Divider8dpCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, divider8dpCard: Divider8dpCard) {
        holder.bindView(divider8dpCard, mIDividerClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_divider8dp_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : DividerBaseViewHolder(itemView) {

        fun bindView(divider8dpCard: Divider8dpCard, listener: IDividerClickListener?) {
            super.bindView(divider8dpCard, listener)
            // Resource IDs are positive, so a value of zero or below leaves the current background
            // unchanged. The card defaults to R.color.xbc_g7.
            if (divider8dpCard.colorResId > 0) {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, divider8dpCard.colorResId)
                )
            }
        }
    }
}
