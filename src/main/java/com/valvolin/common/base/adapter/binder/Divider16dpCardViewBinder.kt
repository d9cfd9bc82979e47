/*
 * Binds Divider16dpCard items into a multitype RecyclerView list by inflating
 * item_divider16dp_card. It hands the click and long-click listeners to DividerBaseViewHolder and
 * then tints the row with the card's color. The binder holds both listeners and passes them on
 * every bind; either one may be null.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 16个像素分割线
 */
class Divider16dpCardViewBinder(
    private var mIDividerClickListener: IDividerClickListener? = null,
    private val iDividerLongClickListener: IDividerLongClickListener? = null
) : ItemViewBinder<Divider16dpCard, Divider16dpCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, divider16dpCard: Divider16dpCard) {
        holder.bindView(divider16dpCard, mIDividerClickListener, iDividerLongClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself; attaching it
        // here as well would add it twice.
        val root = inflater.inflate(R.layout.item_divider16dp_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : DividerBaseViewHolder(itemView) {

        fun bindView(
            divider16dpCard: Divider16dpCard,
            listener: IDividerClickListener?,
            iDividerLongClickListener: IDividerLongClickListener?
        ) {
            super.bindView(divider16dpCard, listener, iDividerLongClickListener)
            // Resource IDs are positive, so a value of zero or below skips the call and leaves the
            // current background in place. The card defaults to R.color.xbc_g7.
            if (divider16dpCard.colorResId > 0) {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, divider16dpCard.colorResId)
                )
            }
        }
    }
}
