/*
 * Renders an empty-state row for a TypeCard in a MultiType list. onCreateViewHolder inflates the
 * empty card layout, and onBindViewHolder hands the card to its holder, which picks the message
 * from the card's type.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder
import kotlinx.android.synthetic.main.stock_empty_card.view.*

class EmptyStateBinder : ItemViewBinder<TypeCard, EmptyStateBinder.EmptyStateViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyStateViewHolder {
        val root = inflater.inflate(R.layout.stock_empty_card, parent, false)
        return EmptyStateViewHolder(root)
    }

    override fun onBindViewHolder(holder: EmptyStateViewHolder, item: TypeCard) {
        holder.bindEmptyText(item)
    }


    class EmptyStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindEmptyText(card: TypeCard) {
            // Type 1 shows the highlights-empty text; every other type, including unexpected
            // values, gets the risk-empty text.
            if (card.type == 1) {
                itemView.tv_text?.text = StringUtils.getString(R.string.diagnosis_highlights_empty)
            } else {
                itemView.tv_text?.text = StringUtils.getString(R.string.diagnosis_risk_empty)
            }
        }
    }
}
