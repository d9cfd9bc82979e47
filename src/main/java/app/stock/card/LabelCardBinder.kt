/*
 * Binds a CountTypeItem into a header row with a label and a count badge. onCreateViewHolder
 * inflates the label layout, and onBindViewHolder delegates to the holder. The holder sets bold
 * text, label, badge background and count on every bind, so a recycled holder that last showed the
 * other type is fully restyled.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder
import kotlinx.android.synthetic.main.stock_label_card.view.*

class LabelCardBinder : ItemViewBinder<CountTypeItem, LabelCardBinder.LabelCardViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LabelCardViewHolder {
        val root = inflater.inflate(R.layout.stock_label_card, parent, false)
        return LabelCardViewHolder(root)
    }

    override fun onBindViewHolder(holder: LabelCardViewHolder, item: CountTypeItem) {
        holder.bindLabelCard(item)
    }


    class LabelCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindLabelCard(card: CountTypeItem) {
            itemView.tv_label?.setTextBold()
            itemView.tv_num?.setTextBold()
            // Type 1 gets the highlights label on an orange badge; any other type gets the risk
            // label on a red badge.
            if (card.type == 1) {
                itemView.tv_label?.text = StringUtils.getString(R.string.diagnosis_highlights)
                itemView.tv_num?.setBackgroundResource(R.drawable.shape_orange_9dp)
            } else {
                itemView.tv_label?.text = StringUtils.getString(R.string.diagnosis_risk)
                itemView.tv_num?.setBackgroundResource(R.drawable.shape_red_9dp)
            }
            // The count is written as plain digits, e.g. "0" for a default item.
            itemView.tv_num?.text = card.count.toString()
        }
    }
}
