/*
 * Shows an EmptyLabelCard as a fixed label row; because the card has no fields, binding only makes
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

class LabelCardBinder(): CardViewBinder<EmptyLabelCard, LabelCardBinder.LabelViewHolder>() {

    override fun onBindViewHolder(holder: LabelViewHolder, card: EmptyLabelCard) {
        holder.bind(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LabelViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val convertView = inflater.inflate(2131559220, parent, false)
        return LabelViewHolder(convertView)
    }

    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The card argument is unused, since there is no data to show.
         */
        fun bind(info: EmptyLabelCard) {
            ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(R.id.tv_label))
        }
    }
}
