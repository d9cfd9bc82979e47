/*
 * Renders basic message cards as RecyclerView rows for the multitype adapter. onCreateViewHolder
 * inflates the IM message row layout. onBindViewHolder hands each card, plus the current
 * clickListener, to ViewHolder.bindView. That method fills the time, title, subtitle and
 * jump-detail views and installs the row click. Because clickListener is a mutable property read
 * on every bind, assigning a new listener affects only rows bound afterwards.
 */
package com.valvolin.fq.pageui.message.card.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.message.card.info.MessageInfoCardBasic
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class ImMessageViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<MessageInfoCardBasic, ImMessageViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: MessageInfoCardBasic) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_message_im_layout, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: MessageInfoCardBasic, clickListener: ICardItemClickListener?) {
            // A card without messageInfo returns here, so none of the row's views or its click
            // handler are touched for it.
            val message = card.messageInfo ?: return
            itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.apply {
                text = XbFormatUtil.getMessageTimeFormat(message.recvTimeMs)
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.apply {
                // Blank or null titles collapse the view with GONE rather than INVISIBLE, so it
                // takes no space in the row.
                visibility = if (message.title.isNullOrBlank()) View.GONE else View.VISIBLE
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.apply {
                text = message.title
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_sub_title)?.apply {
                visibility = if (message.subTitle.isNullOrBlank()) View.GONE else View.VISIBLE
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_sub_title)?.apply {
                text = message.subTitle
            }
            // The jump-detail row is shown only when redirectTitle has text; when it is hidden,
            // tv_jump_detail keeps whatever text it already had.
            if (message.redirectTitle.isNullOrBlank()) {
                itemView.findViewById<RelativeLayout>(R.id.layout_jump_detail)?.apply {
                    visibility = View.GONE
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.layout_jump_detail)?.apply {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_jump_detail)?.apply {
                    text = message.redirectTitle
                }
            }
            // adapterPosition is read when the click happens, not at bind time, so the reported
            // position follows later inserts or removals in the list.
            itemView.click {
                clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_MESSAGE_ITEM_CLICK, card.messageInfo)
            }
        }
    }
}
