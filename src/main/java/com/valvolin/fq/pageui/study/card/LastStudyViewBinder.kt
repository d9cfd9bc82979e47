/*
 * Renders a LastStudyCard as a list row. onCreateViewHolder inflates the row, and onBindViewHolder
 * passes the card and the constructor's listener to the holder. The holder fills the icon, text
 * and button label from lastStudyModel, and forwards taps with the last-study action.
 */
package com.valvolin.fq.pageui.study.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

import app.study.card.LastStudyCard
import com.drakeet.multitype.ItemViewBinder

/**
 *
 * @Description:    上次学习
 */
class LastStudyViewBinder(private var clickListener: ICardItemClickListener?) : ItemViewBinder<LastStudyCard, LastStudyViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: LastStudyCard) {
        holder.bindView(card,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // last study card layout
        val root = inflater.inflate(2131558973, parent, false)
        return ViewHolder(root)
    }

     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(model: LastStudyCard, listener: ICardItemClickListener?) {
            // When lastStudyModel is null, nothing is set and no click handler is attached, so the
            // views keep earlier content.
            model.lastStudyModel?.let { notNullLastStudy ->
                itemView.findViewById<SimpleDraweeView>(R.id.iv_icon)?.setImageURI(notNullLastStudy.iconUrl)
                itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.text = notNullLastStudy.text
                // The label changes only for non-null, non-blank buttonText; otherwise the
                // layout's or a previous bind's text stays.
                notNullLastStudy.buttonText?.let {str ->
                    if (str.isNotBlank()) itemView.findViewById<AppCompatTextView>(R.id.tv_button)?.text = notNullLastStudy.buttonText
                }
                // bindingAdapterPosition is read at tap time, so the reported position is current
                // rather than the bind-time one.
                itemView.click {
                    // 271: view type of the last study card
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STUDY_PAGE_LAST_STUDY_CLICK, notNullLastStudy)
                }
            }
        }
    }
}
