/*
 * Binds LiveMenuInfo entries to menu rows, each showing an icon from iconResId and a label from
 * buttonName. Clicks are reported to the ICardItemClickListener given to the binder, with the
 * row's position and the LiveMenuInfo.
 */
package com.valvolin.fq.pageui.live.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.valvolin.fq.model.LiveMenuInfo

import com.drakeet.multitype.ItemViewBinder

class LiveMenuCardViewBinder(val iCardItemClickListener: ICardItemClickListener) :
    ItemViewBinder<LiveMenuInfo, LiveMenuCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: LiveMenuInfo) {
        holder.bindView(item, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val itemView = inflater.inflate(2131559009, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: LiveMenuInfo, iCardItemClickListener: ICardItemClickListener) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_icon)
                ?.setImageResource(card.iconResId)
            itemView.findViewById<AppCompatTextView>(R.id.tv_button)
                ?.setText(card.buttonName)
            // Each bind replaces the click handler, so a recycled row reports the card bound last,
            // at its position at click time.
            itemView.click {
                iCardItemClickListener.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, card)
            }
        }
    }
}
