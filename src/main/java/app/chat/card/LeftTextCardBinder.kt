/*
 * Shows a WelcomeCard's message as plain text in a left-side row layout. The binder inflates the
 * row and hands each card to the holder.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 左侧卡片，文本
 */
class LeftTextCardBinder : ItemViewBinder<WelcomeCard, LeftTextCardBinder.LeftTextViewHolder>() {
    override fun onBindViewHolder(holder: LeftTextViewHolder, card: WelcomeCard) {
        holder.bindText(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LeftTextViewHolder {
        val view = inflater.inflate(R.layout.layout_item_chat_text_left_card, parent, false)
        return LeftTextViewHolder(view)
    }

    class LeftTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindText(card: WelcomeCard) {
            val textView = itemView.findViewById<AppCompatTextView>(R.id.tv_chat_text)
            // Text content comes first. Markdown content is the fallback and is shown as raw text.
            // If both are null, the view is cleared.
            textView?.text = card.getModel()?.text?.content ?: card.getModel()?.markdown?.content
        }
    }
}
