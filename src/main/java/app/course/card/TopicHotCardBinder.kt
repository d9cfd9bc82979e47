/*
 * Binds a TopicHotCard to a row that holds a horizontal nested RecyclerView of live items, with
 * exposure tracking from ExposureTrackingAdapter. onBindViewHolder first fills the nested list
 * through TopicHotViewHolder.bind, then calls the superclass. The holder exposes the nested
 * RecyclerView through getRecyclerView. Each holder creates its LiveListAdapter on the first bind
 * with a non-null list and reuses it after that, updating the statistic card and items each time.
 */
package app.course.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import app.livelist.adapter.LiveListAdapter
import app.exposure.adapter.ExposureHolder
import app.exposure.adapter.ExposureTrackingAdapter

/**
 * clickListener may be null; it is passed to every holder bind.
 */
class TopicHotCardBinder(val clickListener: ICardItemClickListener?) : ExposureTrackingAdapter<TopicHotCard, TopicHotCardBinder.TopicHotViewHolder>() {
    override fun onBindViewHolder(holder: TopicHotViewHolder, card: TopicHotCard) {
        holder.bind(card, clickListener)
        // Runs after bind, so the nested list already has its adapter and items.
        super.onBindViewHolder(holder, card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopicHotViewHolder {
        val convertView = inflater.inflate(2131559224, parent, false)
        return TopicHotViewHolder(convertView)
    }

    class TopicHotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ExposureHolder {
        private var adapter: LiveListAdapter? = null

        init {
            val layoutManager = LinearLayoutManager(itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).context, LinearLayoutManager.HORIZONTAL, false)
            // Lets the nested list prefetch four items when the outer list prefetches this row.
            layoutManager.initialPrefetchItemCount = 4
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager = layoutManager
            // Declares that item changes do not resize the nested RecyclerView, so it can skip
            // relayout for them.
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).setHasFixedSize(true)
        }

        override fun getRecyclerView(): RecyclerView? = itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)
        fun bind(card: TopicHotCard, listener: ICardItemClickListener?) {
            val list = card.liveList
            // A null liveList detaches the adapter so items from an earlier bind are not shown.
            if (list != null) {
                // The adapter is reused across binds, so it keeps the listener from the bind that
                // created it.
                if (adapter == null) {
                    adapter = LiveListAdapter(listener)
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = adapter
                }
                // Set on every bind so a reused adapter refers to the current card rather than the
                // one it was created with.
                adapter?.setStatisticInfo(card)
                adapter?.setItems(list)
            } else {
                adapter = null
                itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = null
            }
        }
    }
}
