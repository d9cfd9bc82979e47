/*
 * MultiType binder that displays a LabelCard. It inflates item_card_label once per holder and, on
 * each bind, writes the card's label into tv_label.
 */
package course.card.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class LabelCardAdapter : ItemViewBinder<LabelCard, LabelCardAdapter.LabelViewHolder>() {
    override fun onBindViewHolder(holder: LabelViewHolder, card: LabelCard) {
        holder.bindLabel(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LabelViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself, while parent still
        // supplies the layout params.
        val view = inflater.inflate(R.layout.item_card_label, parent, false)
        return LabelViewHolder(view)
    }

    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindLabel(card: LabelCard) {
            // The view is looked up on every bind, and the safe call skips rows that have no
            // tv_label.
            val tv_label = itemView.findViewById<AppCompatTextView>(R.id.tv_label)
            tv_label?.text = card.label
        }
    }
}
