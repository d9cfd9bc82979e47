/*
 * Binds the label row above the hot questions. It shows the card's label in bold, or a string
 * resource when the label is null. Its refresh icon sends the refresh action to the listener with
 * no payload. The refresh text routes its taps through the icon, so both share one handler.
 */
package com.valvolin.fq.pageui.aichat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.card.LabelCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

class ChatHotQuestionTopCardViewBinder(val clickListener: ICardItemClickListener?) : ItemViewBinder<LabelCard, ChatHotQuestionTopCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: LabelCard){
        holder.bind(item,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):ChatHotQuestionTopCardViewBinder.ViewHolder{
        return ViewHolder(inflater.inflate(2131558780, parent, false))
    }

    /**
     * Passes detach events on to the holder's onDetached hook.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        fun onAttached() {

        }

        fun onDetached() {

        }

        fun bind(card: LabelCard, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.setTextBold()

            // The fallback applies only when the label is null; an empty label is shown as it is.
            itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.text = card.label?: StringUtils.getString(2131888224)

            itemView.findViewById<AppCompatImageView>(R.id.iv_refresh)?.click {
                listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_AI_CHAT_REFRESH_QUESTION_CLICK)
            }

            // The refresh label forwards its click to the refresh icon
            itemView.findViewById<AppCompatTextView>(R.id.tv_refresh_text)?.click {
                // performClick runs whatever listener the icon holds, so the text stays in step if
                // the icon's handler changes.
                itemView.findViewById<AppCompatImageView>(R.id.iv_refresh)?.performClick()
            }

        }
    }
}
