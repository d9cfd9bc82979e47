/*
 * Shows a plain text card with a label, a description and an optional session line. The binder
 * passes each CardTextItem to the holder, which hides the session view when there is no session
 * text.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 文本描述卡片
 */
class TextCardAdapter : ItemViewBinder<CardTextItem, TextCardAdapter.TextCardViewHolder>() {

    override fun onBindViewHolder(holder: TextCardViewHolder, item: CardTextItem) {
        holder.bindTextCard(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TextCardViewHolder {
        return TextCardViewHolder(inflater.inflate(2131559179, parent, false))
    }


    open class TextCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindTextCard(card: CardTextItem) {
            // Null, empty or whitespace-only session text hides the session view.
            if (card.sessionString.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_session)?.visibility = View.GONE
            } else {
                // The view is set visible again because a recycled holder may still have it hidden
                // from an earlier item.
                itemView.findViewById<AppCompatTextView>(R.id.tv_session)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_session)?.text = card.sessionString
            }
            // Label and description are set even when null, which clears any text left over from a
            // recycled item.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.text = card.label
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = card.desc
        }
    }
}
