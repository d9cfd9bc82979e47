/*
 * Renders AiChatTextCard items in a MultiType list. onCreateViewHolder inflates the text card
 * layout, and onBindViewHolder hands each card and the binder's click listener to the holder's
 * bindCard. bindCard fills or clears the text view, then passes to ChatCardViewHolder.bindCard for
 * the behaviour shared by chat cards.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class AiChatTextCardBinder(private val clickListener: ICardItemClickListener?) :
    ItemViewBinder<AiChatTextCard, AiChatTextCardBinder.AiChatTextViewHolder>() {

    class AiChatTextViewHolder(itemView: View) : ChatCardViewHolder(itemView) {

        override fun bindCard(card: ChatCard, listener: ICardItemClickListener?) {
            // Text is written when a model exists; a null model clears the view's text.
            if (card.getModel() != null) {
                val tv_chat_text: AppCompatTextView? = itemView.findViewById(R.id.tv_chat_text)
                // The text comes from the model's text content, and a null text or content sets
                // the view's text to null.
                tv_chat_text?.text = card.getModel()?.text?.content
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_chat_text)?.text = null
            }

            super.bindCard(card, listener)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): AiChatTextViewHolder {
        // Inflating against parent with attachToRoot false gives the view layout params from the
        // list without adding it, since RecyclerView attaches item views itself.
        return AiChatTextViewHolder(
            itemView = inflater.inflate(
                R.layout.xb_item_chat_text_card, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: AiChatTextViewHolder, card: AiChatTextCard) {
        holder.bindCard(card = card, listener = clickListener)
    }
}
