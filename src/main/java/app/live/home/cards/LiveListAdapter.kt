/*
 * Shows live items in a RecyclerView. setItems replaces the whole backing list and redraws it.
 * onCreateViewHolder inflates one item layout into a LiveItemViewBinder.ViewHolder.
 * onBindViewHolder wraps the item at each position in a LivePlaybackEntry with a fixed label
 * string before binding it.
 */
package app.live.home.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.live.adapter.LivePlaybackEntry
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.fq.R
import com.valvolin.fq.pageui.live.card.LiveItemViewBinder

class LiveListAdapter(
    lister: ICardItemClickListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<LiveListItemDataModel>()
    private var listener: ICardItemClickListener? = lister

    /**
     * A null list leaves the adapter empty. notifyDataSetChanged redraws every row because no
     * per-item diff is worked out.
     */
    fun setItems(list: List<LiveListItemDataModel>?) {
        items.clear()
        list?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns null for an out-of-range position instead of throwing, which lets onBindViewHolder
     * skip the bind.
     */
    fun getItem(position: Int): LiveListItemDataModel? {
        return items.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates this holder type, so the check passes for every row
        // built here.
        if (holder is LiveItemViewBinder.ViewHolder) {
            getItem(position)?.let {
                holder.bindView(LivePlaybackEntry(it, "发现-直播"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_live_list, parent, false)
        return LiveItemViewBinder.ViewHolder(itemView)
    }
}
