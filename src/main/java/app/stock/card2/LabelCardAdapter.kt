/*
 * Binds LabelCard items to rows of a multitype RecyclerView list. onCreateViewHolder inflates one
 * row per holder, and onBindViewHolder passes each item to that holder, which bolds tv_label and
 * sets its text to the card's label.
 */
package app.stock.card2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder as CardViewBinder

class LabelCardAdapter : CardViewBinder<LabelCard, LabelCardAdapter.LabelCardViewHolder>() {
    override fun onBindViewHolder(holder: LabelCardViewHolder, item: LabelCard) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): LabelCardViewHolder {
        // The row layout is inflated by its raw resource id with attachToRoot false, so the
        // RecyclerView attaches the view itself.
        val itemView : View = inflater.inflate(2131558902, parent, false)
        return LabelCardViewHolder(itemView)
    }

    class LabelCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: LabelCard) {
            // The bold style is reapplied on every bind, and each lookup is null-safe, so a layout
            // without tv_label binds without error.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setText(card.label)
        }
    }


}
