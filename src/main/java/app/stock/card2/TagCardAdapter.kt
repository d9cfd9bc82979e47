/*
 * Binds TagCard items to rows in a multitype list. Each bind bolds and fills tv_label. When the
 * card has a right label, the bind also shows tv_more with that text and a click handler. The VIP
 * icon is then shown or hidden from the card's flag. A click on tv_more reaches the injected
 * listener with the holder's current position, a fixed action code, and the card.
 */
package app.stock.card2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder as CardViewBinder

class TagCardAdapter(
    private var clickListener: ICardItemClickListener?
) : CardViewBinder<TagCard, TagCardAdapter.TagCardViewHolder>() {
    override fun onBindViewHolder(holder: TagCardViewHolder, item: TagCard) {
        holder.bind(item, clickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): TagCardViewHolder {
        val itemView : View = inflater.inflate(2131558957, parent, false)
        return TagCardViewHolder(itemView)
    }

    class TagCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: TagCard, clickListener: ICardItemClickListener?) {
            // All lookups are null-safe, so a layout that lacks any of these ids still binds.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setText(card.label)
            // With a null rightLabel, tv_more is hidden and its click listener is cleared, so a
            // recycled row does not keep a previous bind's label.
            card.rightLabel?.let { rightLabel ->
                itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.run {
                    text = rightLabel
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.run {
                    setVisible()
                }
                // The handler is replaced on every bind, so the lambda always captures the card
                // from the latest bind.
                itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.setOnClickListener {
                    // bindingAdapterPosition is read at click time rather than bind time. It can
                    // be RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                    clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_INDEX_RELATE_FUND_MORE_CLICK, card)
                }
            } ?: itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.run {
                setVisible(false)
                setOnClickListener(null)
            }
            itemView.findViewById<AppCompatImageView>(R.id.iv_vip_icon)?.run {
                // Visibility is set both ways on every bind, so a recycled row hides the icon when
                // the flag is false.
                setVisible(card.isShowVipTag)
            }
        }
    }


}
