/*
 * Renders a PlaceholderCard as a fixed row whose only runtime work is making its label bold. The
 * card carries no data, so every bind applies the same style and no result depends on which
 * instance is bound.
 */
package app.live.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R

class PlaceholderBinder : ItemViewBinder<PlaceholderCard, PlaceholderBinder.PlaceholderViewHolder>() {

    override fun onBindViewHolder(holder: PlaceholderViewHolder, item: PlaceholderCard) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PlaceholderViewHolder {
        return PlaceholderViewHolder(inflater.inflate(2131559020, parent, false))
    }

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(model: PlaceholderCard) {
            // Runs on every bind, so a recycled view gets the bold label again.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
        }
    }
}
