/*
 * Binds ListCard items in a multitype RecyclerView list: onCreateViewHolder inflates the item
 * layout by its numeric resource id, and onBindViewHolder passes the card and listener to
 * ListViewHolder.bind. bind renders the card's ChatNode into tv_text via MarkdownCard.renderText
 * and sets a long-click handler that sends the card to the listener.
 */
package chat.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.SpanUtils
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class ListCardBinder(var listener: ICardItemClickListener?) : ItemViewBinder<ListCard, ListCardBinder.ListViewHolder>() {

    override fun onBindViewHolder(holder: ListViewHolder, item: ListCard) {
        holder.bind(item, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder {
        return ListViewHolder(inflater.inflate(2131558770, parent, false))
    }

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ListCard, listener: ICardItemClickListener?) {
            item.run {
                // A null chatNode skips the whole block, leaving the recycled view's earlier text
                // and long-click handler in place.
                chatNode?.let {
                    val spanUtils = SpanUtils()
                    val tvText = itemView.findViewById<AppCompatTextView?>(R.id.tv_text)
                    tvText?.let {
                        // chatNode is a val, so it is smart-cast to non-null here; renderText
                        // fills spanUtils and create() then builds the final text.
                        MarkdownCard.renderText(tvText,spanUtils,chatNode)
                        tvText.text = spanUtils.create()
                    }

                    itemView.setOnLongClickListener {
                        // The position is looked up at press time; returning true marks the long
                        // press as handled so no normal click follows.
                        listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_AI_CHAT_ITEM_LONG_CLICK,item)
                        true
                    }
                }
            }
        }
    }
}
