/*
 * Shows an EmptyStockCard as a fixed label row; because the card has no fields, binding only makes
 * the tv_label text bold and leaves the text the inflated layout supplies.
 */
package app.course.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.valvolin.fq.R
import app.util.ViewLayoutUtil

class StockCardBinder(): CardViewBinder<EmptyStockCard, StockCardBinder.StockViewHolder>() {

    override fun onBindViewHolder(holder: StockViewHolder, card: EmptyStockCard) {
        holder.bind(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StockViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val convertView = inflater.inflate(2131559228, parent, false)
        return StockViewHolder(convertView)
    }

    class StockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The card argument is unused, since there is no data to show.
         */
        fun bind(info: EmptyStockCard) {
            ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(R.id.tv_label))
        }
    }
}
