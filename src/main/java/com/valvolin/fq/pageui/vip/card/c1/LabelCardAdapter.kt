/*
 * Shows a SessionInfo card as one bold heading line: onCreateViewHolder inflates the view without
 * attaching it, and onBindViewHolder passes each card to the holder's bindCard.
 */
package com.valvolin.fq.pageui.vip.card.c1

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder

/**
 * 标题卡片适配器
 * 用于显示章节标题等文本信息
 */
class LabelCardAdapter : ItemViewBinder<SessionInfo, LabelCardAdapter.LabelCardViewHolder>() {

    override fun onBindViewHolder(viewHolder : LabelCardViewHolder, card : SessionInfo) {
        viewHolder.bindCard(card)
    }

    override fun onCreateViewHolder(inflater : LayoutInflater, parent : ViewGroup) : LabelCardViewHolder {
        return LabelCardViewHolder(inflater.inflate(2131559239, parent, false))
    }

    class LabelCardViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        fun bindCard(card : SessionInfo) {
            // Bolding is applied on every bind, together with the text, for whichever card the
            // holder now shows.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            // A null session string is set as null text, which TextView shows as empty.
            itemView.findViewById<TextView>(R.id.tv_label)?.text = card.getSessionString()
        }
    }
}
