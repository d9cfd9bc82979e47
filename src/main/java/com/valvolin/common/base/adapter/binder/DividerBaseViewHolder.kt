/*
 * Shared holder for divider cards. Every bindView overload funnels into the three-argument one,
 * which sets or clears tap and long-press handlers on the whole item view. A handler is set only
 * when its listener and the card's extras are both non-null.
 */
package com.valvolin.common.base.adapter.binder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.ktex.click

open class DividerBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bindView(dividerInfo: DividerBaseCard?) {
        bindView(dividerInfo, null, null)
    }

    open fun bindView(dividerInfo: DividerBaseCard?, listener: IDividerClickListener?) {
        bindView(dividerInfo, listener, null)
    }

    open fun bindView(
        dividerInfo: DividerBaseCard?,
        listener: IDividerClickListener?,
        iDividerLongClickListener: IDividerLongClickListener? = null
    ) {
        if (listener != null && dividerInfo != null && dividerInfo.extras != null) {
            itemView.click {
                // The position is read at tap time, not at bind time, so it follows later moves.
                // It is RecyclerView.NO_POSITION (-1) if the item was removed in the meantime.
                val position = bindingAdapterPosition
                listener.onClickDividerCardListener(
                    position,
                    dividerInfo.extras
                )
            }
        } else {
            // Holders are recycled, so clearing the handler stops a view from calling the previous
            // item's listener.
            itemView.setOnClickListener(null)
        }
        if (iDividerLongClickListener != null && dividerInfo != null && dividerInfo.extras != null) {
            itemView.setOnLongClickListener {
                val position = bindingAdapterPosition
                iDividerLongClickListener.onLongClickDividerCardListener(position, dividerInfo.extras)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        } else {
            itemView.setOnLongClickListener(null)
        }
    }
}
