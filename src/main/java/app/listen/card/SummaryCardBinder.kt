/*
 * Binds a SummaryCard into a row of a MultiType list: the holder writes the summary of the card's
 * article into tv_summary.
 */
package app.listen.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class SummaryCardBinder : ItemViewBinder<SummaryCard, SummaryCardBinder.SummaryViewHolder>() {

    override fun onBindViewHolder(holder: SummaryViewHolder, card: SummaryCard) {
        holder.bind(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SummaryViewHolder {
        // Passing false for attachToRoot lets RecyclerView add the row itself.
        return SummaryViewHolder(inflater.inflate(2131558980, parent, false))
    }

    class SummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: SummaryCard) {
            // A null article or summary leaves the text empty instead of failing.
            itemView.findViewById<AppCompatTextView>(R.id.tv_summary)?.text = card.articleRecourseModel?.summary
        }
    }
}
