/*
 * Binds error cards in a multi-type chat list. Each bind fills the message and button text from
 * the card and wires the button so that a tap sends the card's model to the listener with the
 * error-click action.
 */
package com.valvolin.fq.pageui.aichat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.card.ErrorCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class ChatErrorCardViewBinder(var clickListener: ICardItemClickListener?):ItemViewBinder<ErrorCard,ChatErrorCardViewBinder.ViewHolder>(){
    override fun onBindViewHolder(holder: ChatErrorCardViewBinder.ViewHolder, item: ErrorCard){
        holder.bind(item,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatErrorCardViewBinder.ViewHolder{
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return ViewHolder(inflater.inflate(2131558777, parent, false))
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bind(card: ErrorCard, listener: ICardItemClickListener?) {
            // The lookups use safe calls, so if one of these views is missing from the layout,
            // that step is skipped.
            itemView.findViewById<AppCompatTextView>(R.id.tv_error_text)?.text = card.errorText

            itemView.findViewById<AppCompatTextView>(R.id.tv_error_button)?.text = card.errorButtonText

            itemView.findViewById<AppCompatTextView>(R.id.tv_error_button)?.click {
                // bindingAdapterPosition is read at tap time, so it can be NO_POSITION if the
                // holder has been unbound.
                listener?.onCardItemClick(bindingAdapterPosition,CardItemClickWhich.ACTION_AI_CHAT_ERROR_CLICK,card.getModel())
            }
        }
    }
}
