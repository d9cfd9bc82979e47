/*
 * Binds EmptyChatMsgCard items to the clickable card layout. The view holder adds nothing of its
 * own and reuses ChatListCardBinder.ChatListViewHolder. Display and click handling therefore come
 * from that class's bindCard, which receives this binder's listener even when it is null.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class ClickableCardBinder(private val clickListener: ICardItemClickListener?) :
    ItemViewBinder<EmptyChatMsgCard, ClickableCardBinder.ClickableCardViewHolder>() {

    class ClickableCardViewHolder(itemView: View) :
        ChatListCardBinder.ChatListViewHolder(itemView)

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): ClickableCardViewHolder {
        return ClickableCardViewHolder(
            itemView = inflater.inflate(
                R.layout.xb_item_chat_clickable_card, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ClickableCardViewHolder, card: EmptyChatMsgCard) {
        holder.bindCard(card = card, listener = clickListener)
    }
}
