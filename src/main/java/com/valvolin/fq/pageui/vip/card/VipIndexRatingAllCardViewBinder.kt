/*
 * Shows a one-button card for a ButtonInfo. The holder sets buttonText on the label and reports
 * taps on the whole row to the listener as a more-click with the row's position, without passing
 * the data.
 */
package com.valvolin.fq.pageui.vip.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.fq.pageui.vip.card.c1.ButtonInfo

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder

/**
 * clickListener is read on each bind and captured by that holder's tap handler, so changing it
 * affects only rows bound afterwards.
 */
class VipIndexRatingAllCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<ButtonInfo, VipIndexRatingAllCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: ButtonInfo) {
        holder.bindRating(data,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_vip_index_rating_all_card, parent, false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindRating(data: ButtonInfo, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.text = data.buttonText
            // 300: click type of the "view all ratings" card
            itemView.click {
                // The position is read at tap time and is NO_POSITION once the holder is no longer
                // bound.
                clickListener?.onCardItemClick(bindingAdapterPosition,CardItemClickWhich.ACTION_MORE_CLICK)
            }
        }
    }
}
