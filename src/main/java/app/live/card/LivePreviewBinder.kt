/*
 * Binds a LivePreviewCard into a row that holds a horizontal RecyclerView of preview items. The
 * holder's init sets up the horizontal layout manager once. bind creates a LiveHomePreviewAdapter
 * the first time it gets non-null data and reuses that adapter on later binds. refreshItem lets a
 * caller update one visible item's subscribe state without rebinding the whole list.
 */
package app.live.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.live.card.adapter.LiveHomePreviewAdapter

class LivePreviewBinder(
    private var listener: ICardItemClickListener?
) : ItemViewBinder<LivePreviewCard, LivePreviewBinder.LivePreviewViewHolder>() {
    override fun onBindViewHolder(holder: LivePreviewViewHolder, item: LivePreviewCard) {
        holder.bind(item, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LivePreviewViewHolder {
        return LivePreviewViewHolder(inflater.inflate(2131559015, parent, false))
    }

    class LivePreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var adapter: LiveHomePreviewAdapter? = null

        init {
            // Runs once per holder, so rebinding never replaces the layout manager or its
            // horizontal orientation.
            val linearLayoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = linearLayoutManager
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        }

        fun bind(model: LivePreviewCard, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_live_preview_label)?.setTextBold()
            val data = model.livePreviewList
            // A null list empties the reused adapter, so it shows none of the previous items.
            data?.let {
                // The listener is captured only here, when the adapter is created. Later binds
                // with a different listener do not reach the existing adapter.
                if (adapter == null) {
                    adapter = LiveHomePreviewAdapter(listener)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
                }
                adapter?.setItems(it)
            } ?: adapter?.setItems(null)
        }

        fun refreshItem(model: LiveListItemDataModel?, position: Int) {
            // Negative positions, such as RecyclerView.NO_POSITION, and null models are ignored.
            if (position < 0 || model == null) return
            // 刷新该位置当前可见的条目
            val vh = itemView.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(position)
            // If the item is scrolled off screen, no holder is found and nothing changes,
            // including the adapter's subscribed mark.
            if (vh is LiveHomePreviewAdapter.PreviewViewHolder) {
                vh.bindSubscribeState(model)
                adapter?.markSubscribed(position)
            }
        }
    }
}
