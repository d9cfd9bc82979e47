/*
 * Binds a LiveClipCard to a row that holds a horizontal nested RecyclerView of clips. Each holder
 * sets up its layout manager once, when it is created. On the first bind that has a clip list, the
 * holder creates a LiveClipAdapter with the binder's click listener and attaches it. On every bind
 * with a list, it hands the clips to that adapter along with the holder's expanded flag.
 */
package app.stock.card2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.adapter.LiveClipAdapter
import com.drakeet.multitype.ItemViewBinder as CardViewBinder

class LiveClipCardAdapter(
    private var clickListener: ICardItemClickListener?
) : CardViewBinder<LiveClipCard, LiveClipCardAdapter.LiveClipViewHolder>() {

    override fun onBindViewHolder(holder: LiveClipViewHolder, item: LiveClipCard) {
        holder.bind(item, clickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): LiveClipViewHolder {
        val itemView = inflater.inflate(2131558982, parent, false)
        return LiveClipViewHolder(itemView)
    }

    class LiveClipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Created lazily on the first bind with a non-null list and reused afterwards, so the
         * listener given at that moment stays with this holder.
         */
        private var adapter: LiveClipAdapter? = null
        /**
         * Starts false and is passed to setClips on every bind.
         */
        var expanded : Boolean = false
        /**
         * Runs once per holder, so recycled rows keep the same horizontal layout manager.
         */
        init {
            val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.run {
                setLayoutManager(layoutManager)
                setHasFixedSize(true)
            }
        }

        fun bind(card: LiveClipCard, clickListener: ICardItemClickListener?) {
            // With a null list, neither the adapter nor its clips are touched.
            card.liveClipList?.let { clips ->
                if (adapter == null) {
                    adapter = LiveClipAdapter(clickListener).also {
                        itemView.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = it
                    }
                }
                adapter?.setClips(clips, expanded)
            }
        }
    }

}
