/*
 * MultiType binder that displays a LabelTextCard in the item_card_paper_info layout. Each bind
 * makes tv_label bold and then sets the card's label on it.
 */
package course.card.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class LabelTextAdapter : ItemViewBinder<LabelTextCard, LabelTextAdapter.LabelTextViewHolder>() {
    override fun onBindViewHolder(holder: LabelTextViewHolder, card: LabelTextCard) {
        holder.bindLabel(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LabelTextViewHolder {
        val view = inflater.inflate(R.layout.item_card_paper_info, parent, false)
        return LabelTextViewHolder(view)
    }

    class LabelTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindLabel(card: LabelTextCard) {
            // Bold is applied on every bind, so a recycled view shows bold text whatever its
            // earlier state was.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            // tv_label is looked up a second time. Both lookups use safe calls, so a layout
            // without tv_label is simply left unchanged.
            val tv_label = itemView.findViewById<AppCompatTextView>(R.id.tv_label)
            tv_label?.text = card.label
        }
    }
}
