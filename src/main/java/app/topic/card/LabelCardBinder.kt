/*
 * Renders an EmptyCardData item as a bold label row in a MultiType RecyclerView list. The binder
 * inflates the row layout once per holder without attaching it to the parent. Each bind call then
 * looks up the tv_label text view and applies bold styling, and the card data adds nothing to what
 * is shown.
 */
package app.topic.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class LabelCardBinder(
    var clickListener: ICardItemClickListener? = null,
) : ItemViewBinder<EmptyCardData, LabelCardBinder.LabelViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LabelViewHolder {
        // label card layout resource
        return LabelViewHolder(inflater.inflate(2131559144, parent, false))
    }

    override fun onBindViewHolder(holder: LabelViewHolder, card: EmptyCardData) {
        holder.bind(card, clickListener)
    }

    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(emptyCardData: EmptyCardData, clickListener: ICardItemClickListener?) {
            // The let block runs only when the inflated layout contains a tv_label view; otherwise
            // bind changes nothing.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.let { view ->
                view.setTextBold()
            }
        }
    }

}
