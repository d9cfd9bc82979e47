/*
 * Shows the waiting-answer count card. The holder formats waitCount into
 * R.string.label_wait_answer and makes the whole row a tap target that reports
 * ACTION_MAIN_QAA_WAIT to the listener given to the constructor. Unlike the neighbouring binders,
 * the item is not sent with the click, so the receiver gets only the position and the action.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.topic.card.WaitCountInfo

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder as CardViewBinder

/**
 * 待回答模块数据绑定
 */
class MainTabQaaWaitViewBinder(private var clickListener: ICardItemClickListener?) :
    CardViewBinder<WaitCountInfo, MainTabQaaWaitViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: WaitCountInfo) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_qaa_wait_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: WaitCountInfo, iCardItemClickListener: ICardItemClickListener?) {
            // waitCount is passed as the format argument of the string resource. For example, a
            // count of 5 is substituted into the resource's placeholder.
            itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.text = itemView.context.getString(R.string.label_wait_answer, card.waitCount)
            itemView.click {
                // No card argument is passed here, so only the position and the action reach the
                // listener.
                iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MAIN_QAA_WAIT)
            }
        }
    }
}
