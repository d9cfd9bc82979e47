/*
 * Binds Divider26dpCard items by inflating item_divider26dp_card. Listener wiring is delegated to
 * DividerBaseViewHolder first, and then the card's color resource is applied as the row
 * background. The click and long-click listeners are both optional and held by the binder for the
 * life of the adapter.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 26个像素分割线
 */
class Divider26dpCardViewBinder(
    private var mIDividerClickListener: IDividerClickListener? = null,
    private val iDividerLongClickListener: IDividerLongClickListener? = null
) : ItemViewBinder<Divider26dpCard, Divider26dpCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, divider26dpCard: Divider26dpCard) {
        holder.bindView(divider26dpCard, mIDividerClickListener, iDividerLongClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The inflated view is not attached here, because RecyclerView inserts item views into the
        // parent on its own.
        val root = inflater.inflate(R.layout.item_divider26dp_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : DividerBaseViewHolder(itemView) {

        fun bindView(
            divider26dpCard: Divider26dpCard,
            listener: IDividerClickListener?,
            iDividerLongClickListener: IDividerLongClickListener?
        ) {
            super.bindView(divider26dpCard, listener, iDividerLongClickListener)
            // A colorResId of zero or below skips tinting, so the view keeps its layout or
            // previously set background. The card defaults to R.color.xbc_g7.
            if (divider26dpCard.colorResId > 0) {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, divider26dpCard.colorResId)
                )
            }
        }
    }
}
