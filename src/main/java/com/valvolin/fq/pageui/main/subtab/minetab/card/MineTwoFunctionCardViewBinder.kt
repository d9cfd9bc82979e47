/*
 * Binds a card with an optional left and an optional right function entry into a two-slot row for
 * a multitype RecyclerView adapter. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder passes the card and the binder's current clickListener to ViewHolder.bindView.
 * bindView shows or hides each slot's icon and label, then attaches a tap handler to each slot's
 * background view. Because clickListener is a var that is read at bind time, replacing it only
 * affects rows bound after the change.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import app.discovery.minetab.card.MineDoubleFunctionCard
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R

class MineTwoFunctionCardViewBinder(
    var clickListener: ICardItemClickListener?
) : CardViewBinder<MineDoubleFunctionCard, MineTwoFunctionCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
            holder: ViewHolder,
            card: MineDoubleFunctionCard
    ) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(
                R.layout.item_mine_page_double_function_card,
                parent,
                false
        )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(
                card: MineDoubleFunctionCard,
                listener: ICardItemClickListener?
        ) {
            // Recycled holders may still show an earlier card's slot, so each branch sets
            // visibility explicitly; without the GONE branch, a null leftFunction could leave a
            // previous icon and label on screen.
            if (card.leftFunction != null) {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_left)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_left)?.visibility = View.VISIBLE
                // The icon goes through getImageThumbUrl before Fresco loads it, so the view
                // receives the thumbnail URL rather than the raw icon value.
                itemView.findViewById<SimpleDraweeView?>(R.id.iv_left)?.setImageURI(
                    getImageThumbUrl(card.leftFunction?.icon)
                )
                itemView.findViewById<AppCompatTextView?>(R.id.tv_left)?.text = card.leftFunction?.name
            } else {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_left)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_left)?.visibility = View.GONE
            }

            if (card.rightFunction != null) {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_right)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_right)?.visibility = View.VISIBLE

                itemView.findViewById<SimpleDraweeView?>(R.id.iv_right)?.setImageURI(
                    getImageThumbUrl(card.rightFunction?.icon)
                )
                itemView.findViewById<AppCompatTextView?>(R.id.tv_right)?.text = card.rightFunction?.name
            } else {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_right)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_right)?.visibility = View.GONE
            }

            // The handler is attached even when leftFunction is null, so the listener can receive
            // a null payload for a tap on an empty slot. bindingAdapterPosition is read when the
            // tap happens, not at bind time, and is RecyclerView.NO_POSITION (-1) if the item has
            // already left the adapter.
            itemView.findViewById<View>(R.id.view_bg_left)?.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK,
                    card.leftFunction
                )
            }

            // This mirrors the left slot: rightFunction may be null here too, and both slots
            // report the same action, so the listener can tell them apart only by the payload.
            itemView.findViewById<View>(R.id.view_bg_right)?.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK,
                    card.rightFunction
                )
            }
        }
    }
}
