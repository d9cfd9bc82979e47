/*
 * Renders each FullCard with the full card layout. The card carries no data, so onBindViewHolder
 * does nothing and the holder is a bare RecyclerView.ViewHolder. Everything shown comes from the
 * inflated layout.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class FullCardBinder : ItemViewBinder<FullCard, FullCardBinder.FullCardViewHolder>() {

    class FullCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): FullCardViewHolder {
        return FullCardViewHolder(
            itemView = inflater.inflate(
                R.layout.xb_item_chat_full_card, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: FullCardViewHolder, card: FullCard) {}
}
