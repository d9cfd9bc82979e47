/*
 * Shows a LiveTagCard's label string in bold text inside an item_live_label row, on each bind.
 */
package live.detail.card

import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R

class TagBinder(var clickListener: ICardItemClickListener? = null) :
    CardViewBinder<LiveTagCard, TagBinder.TagViewHolder>() {
    override fun onBindViewHolder(holder: TagViewHolder, card: LiveTagCard) {
        holder.bindTag(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TagViewHolder {
        val view = inflater.inflate(R.layout.item_live_label, parent, false)
        return TagViewHolder(view)
    }

    class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindTag(card: LiveTagCard, listener: ICardItemClickListener?) {
            // Bold styling is reapplied on each bind, before the text is set.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            // A null labelString sets null text, which an Android TextView shows as empty.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.text = (card.labelString)
        }
    }
}
