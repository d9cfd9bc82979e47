/*
 * Binds Divider32dpCard items by inflating item_divider32dp_card and tinting the row with the
 * card's color resource. Only a click listener is accepted. The two-argument base bindView passes
 * null for the long-click listener, so any long-press handler on a recycled view is cleared.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 32个像素分割线
 */
class Divider32dpCardViewBinder(
    private var mIDividerClickListener: IDividerClickListener? = null
) : ItemViewBinder<Divider32dpCard, Divider32dpCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, divider32dpCard: Divider32dpCard) {
        holder.bindView(divider32dpCard, mIDividerClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_divider32dp_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : DividerBaseViewHolder(itemView) {

        fun bindView(divider32dpCard: Divider32dpCard, listener: IDividerClickListener?) {
            super.bindView(divider32dpCard, listener)
            // Zero or below skips the call and leaves the background as it is. The card's default
            // is R.color.xbc_g7.
            if (divider32dpCard.colorResId > 0) {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, divider32dpCard.colorResId)
                )
            }
        }
    }
}
