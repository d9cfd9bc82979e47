/*
 * Shows a card with a horizontal list of recommendations taken from an AI chat model. The holder
 * sets the inner RecyclerView's layout manager once in init. It creates its ChatRecommendAdapter
 * on the first bind that has a model. On every such bind it pushes the model's recommend list into
 * that adapter and scrolls back to the start.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.aichat.card.adapter.ChatRecommendAdapter
import com.drakeet.multitype.ItemViewBinder

class RecommendCardBinder(
    private val clickListener: ICardItemClickListener?
) : ItemViewBinder<RecommendCardItem, RecommendCardBinder.RecommendCardViewHolder>() {
    override fun onBindViewHolder(holder: RecommendCardViewHolder, card: RecommendCardItem) {
        holder.bindCard(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecommendCardViewHolder {
        val item = inflater.inflate(2131558784, parent, false)
        return RecommendCardViewHolder(item)
    }

    class RecommendCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var adapter: ChatRecommendAdapter? = null

        init {
            val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                this.layoutManager = layoutManager
                // Fixed size means changes to the adapter contents do not alter the inner list's
                // own size, so it does not need to relayout itself.
                setHasFixedSize(true)
            }
        }

        fun bindCard(card: RecommendCardItem, clickListener: ICardItemClickListener?) {
            // When getModel() returns null nothing below runs, so the card keeps whatever it
            // showed from its last bind.
            card.getModel()?.let { model ->
                if (adapter == null) {
                    // The adapter is built once per holder and kept; later binds only swap its
                    // data through setData.
                    adapter = ChatRecommendAdapter(card.getModel(), clickListener)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view)?.let { recyclerView ->
                        recyclerView.adapter = adapter
                    }
                }
                adapter?.setData(model.recommend)
                // A recycled holder keeps its old scroll offset, so each bind returns the list to
                // the first item.
                itemView.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
            }
        }
    }
}
