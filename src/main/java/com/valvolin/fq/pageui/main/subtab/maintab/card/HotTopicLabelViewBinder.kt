/*
 * Binds an EmptyTopicItem to the hot-topic heading row of a MultiType list. onCreateViewHolder
 * inflates the row layout for each new holder. onBindViewHolder hands the item, together with the
 * listener given to the constructor, to the holder. The holder bolds the label and wires the
 * "more" text so that a tap reports ACTION_MAIN_TAB_CARD_MORE along with the bound item.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.topic.card.EmptyTopicItem

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder as CardViewBinder

/**
 * 热点话题标题模块数据绑定
 */
class HotTopicLabelViewBinder(private var clickListener: ICardItemClickListener?) :
    CardViewBinder<EmptyTopicItem, HotTopicLabelViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: EmptyTopicItem) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_hot_topic_label_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nothing from the card is drawn; it is only captured for the click callback. A null
         * listener makes the tap do nothing.
         */
        fun bindView(card: EmptyTopicItem, iCardItemClickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.click {
                // bindingAdapterPosition is read at tap time rather than bind time, so it reflects
                // where the row currently sits in the adapter.
                iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MAIN_TAB_CARD_MORE, card)
            }
        }
    }
}
