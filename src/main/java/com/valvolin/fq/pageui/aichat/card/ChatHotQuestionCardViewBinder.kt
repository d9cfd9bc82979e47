/*
 * Binds hot-question rows in the chat list. Each row shows a question title and its rank number.
 * The background and divider depend on whether the row is last, and the rank colour depends on the
 * number. A tap on the row sends the question to the listener. Ranks 1, 2 and 3 get red, orange
 * and yellow, and any other number gets grey.
 */
package com.valvolin.fq.pageui.aichat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.card.DefaultQuestionCard
import cn.udesk.R as UdeskR
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder

class ChatHotQuestionCardViewBinder(var clickListener: ICardItemClickListener?) : ItemViewBinder<DefaultQuestionCard, ChatHotQuestionCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: DefaultQuestionCard){
        holder.bind(item,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):ChatHotQuestionCardViewBinder.ViewHolder{
        return ViewHolder(inflater.inflate(2131558779, parent, false))
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bind(question: DefaultQuestionCard, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.text = question.chatHotQuestion?.title
            // The last row uses the shape_ffffff_bottom_8 drawable and hides the divider. Every
            // other row must set both back, because a recycled holder keeps the styling of its
            // previous item.
            if (question.isLast) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_bg_image)?.setBackgroundResource(UdeskR.drawable.shape_ffffff_bottom_8)
                itemView.findViewById<View>(R.id.view_line)?.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_bg_image)?.setBackgroundResource(UdeskR.color.xbc_white)
                itemView.findViewById<View>(R.id.view_line)?.visibility = View.VISIBLE
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.text = question.num.toString()

            // For example, num 2 gives orange and num 7 gives grey. The else branch also resets
            // the colour left on a recycled view.
            when(question.num){
                1 -> itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setTextColor(ColorUtils.getColor(UdeskR.color.xbc_red))
                2 -> itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setTextColor(ColorUtils.getColor(UdeskR.color.xbc_orange))
                3 -> itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setTextColor(ColorUtils.getColor(UdeskR.color.xbc_yellow))
                else -> itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setTextColor(ColorUtils.getColor(UdeskR.color.xbc_g3))
            }

            // The whole row is clickable. The payload is the nullable chatHotQuestion, so the
            // listener may receive null.
            itemView.click {
                listener?.onCardItemClick(bindingAdapterPosition,CardItemClickWhich.ACTION_AI_CHAT_HOT_QUESTION_CLICK,question.chatHotQuestion)
            }
        }
    }
}
