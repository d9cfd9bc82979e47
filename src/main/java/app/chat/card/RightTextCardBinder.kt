/*
 * Shows a RightTextCard's text in a right-side row through the shared ChatCardViewHolder, so these
 * messages get the like views and the long-press menu.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 右侧卡片，文本
 */
class RightTextCardBinder(var listener: ICardItemClickListener?) : ItemViewBinder<RightTextCard, RightTextCardBinder.RightTextViewHolder>() {

    override fun onBindViewHolder(holder: RightTextViewHolder, card: RightTextCard) {
        holder.bindRightText(card,listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RightTextViewHolder {
        val view = inflater.inflate(R.layout.layout_item_chat_text_right_card, parent, false)
        return RightTextViewHolder(view)
    }

    class RightTextViewHolder(itemView: View) : ChatCardViewHolder(itemView) {
        fun bindRightText(card: RightTextCard,listener:ICardItemClickListener?) {
            // This runs first, so the like state and the long-press listener are set before the
            // text.
            super.bindCard(card,listener);
            // This layout's container id is read as a text view, so the text is set on the same
            // view that cardContainer refers to.
            val textView = itemView.findViewById<AppCompatTextView>(R.id.layout_container)
            textView?.text = card.getModel()?.text?.content
        }
    }
}
