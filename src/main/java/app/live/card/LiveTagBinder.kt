/*
 * Binds a LiveTagCard into a row with a horizontal RecyclerView of tag options. The holder
 * configures its layout manager once in init. bind creates a LiveHomeTagAdapter on the first
 * non-null list and passes every later list to that same adapter through setItemsWithMore.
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
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.live.card.adapter.LiveHomeTagAdapter

class LiveTagBinder(
    private var listener: ICardItemClickListener?
) : ItemViewBinder<LiveTagCard, LiveTagBinder.LiveTagViewHolder>() {
    override fun onBindViewHolder(holder: LiveTagViewHolder, item: LiveTagCard) {
        holder.bind(item, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LiveTagViewHolder {
        return LiveTagViewHolder(inflater.inflate(2131559004, parent, false))
    }

    class LiveTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var adapter: LiveHomeTagAdapter? = null

        init {
            val linearLayoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = linearLayoutManager
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        }

        fun bind(model: LiveTagCard, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            val list = model.liveTagList
            // Unlike the preview row, a null list leaves the adapter untouched. A recycled holder
            // therefore keeps showing the tags from its previous bind.
            list?.let {
                if (adapter == null) {
                    // The listener is taken only at this first creation, so later binds cannot
                    // swap it.
                    adapter = LiveHomeTagAdapter(listener)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
                }
                adapter?.setItemsWithMore(it)
            }
        }
    }
}
