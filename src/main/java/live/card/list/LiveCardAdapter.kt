/*
 * Supplies a MultiType item binder for recommended live cards: it inflates the card layout for
 * each LiveCardItem and hands the item to the view holder to bind.
 */
package live.card.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class LiveCardAdapter : ItemViewBinder<LiveCardItem, LiveCardAdapter.LiveCardViewHolder>() {


    override fun onBindViewHolder(holder: LiveCardViewHolder, card: LiveCardItem) {
        holder.bindCard(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LiveCardViewHolder {
        // attachToRoot is false because the RecyclerView adds the view itself; passing parent
        // still lets the layout's own params apply.
        return LiveCardViewHolder(inflater.inflate(R.layout.live_module_item_card_item, parent, false))
    }

    class LiveCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: LiveCardItem) {
        }
    }
}
