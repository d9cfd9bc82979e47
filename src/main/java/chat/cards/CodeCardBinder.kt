/*
 * Binds CodeCard items in a multitype RecyclerView list: onCreateViewHolder inflates the item
 * layout by its numeric resource id, and onBindViewHolder hands the card and the shared listener
 * to CodeViewHolder.bind. bind renders the card's ChatNode into the tv_text view through
 * MarkdownCard.renderText and installs a long-click handler that reports the card to the listener.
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

class CodeCardBinder(var listener: ICardItemClickListener?) : ItemViewBinder<CodeCard, CodeCardBinder.CodeViewHolder>() {

    override fun onBindViewHolder(holder: CodeViewHolder, item: CodeCard) {
        holder.bind(item, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CodeViewHolder {
        return CodeViewHolder(inflater.inflate(2131558769, parent, false))
    }

    class CodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CodeCard, listener: ICardItemClickListener?) {
            item.run {
                // With a null chatNode nothing is touched, so a recycled holder keeps the text and
                // long-click handler of the item it showed before.
                chatNode?.run {
                    val tvText = itemView.findViewById<AppCompatTextView>(R.id.tv_text)
                    tvText?.let {
                        val spanUtils = SpanUtils()
                        // renderText only appends into spanUtils, so create() must run after it to
                        // build the styled text that is set on the view.
                        MarkdownCard.renderText(tvText,spanUtils,this)
                        tvText.text = spanUtils.create()
                    }

                    itemView.setOnLongClickListener {
                        // bindingAdapterPosition is read when the long press happens, not at bind
                        // time, so it gives the item's current position; returning true consumes
                        // the press.
                        listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_AI_CHAT_ITEM_LONG_CLICK,item)
                        true
                    }
                }
            }
        }
    }
}
