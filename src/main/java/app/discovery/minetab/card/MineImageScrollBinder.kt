/*
 * Renders a MineImageScrollCard as a horizontally scrolling list of images. onCreateViewHolder
 * inflates the row, and the holder's init sets up the nested RecyclerView's layout once per
 * holder. onBindViewHolder then hands the card and the binder's current clickListener to bindCard.
 * bindCard creates one MineImageScrollAdapter per holder and replaces its image list on every
 * bind.
 */
package app.discovery.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.minetab.adapter.MineImageScrollAdapter
import com.drakeet.multitype.ItemViewBinder

class MineImageScrollBinder(@JvmField var clickListener: ICardItemClickListener?) : ItemViewBinder<MineImageScrollCard, MineImageScrollBinder.MineImageScrollViewHolder>() {

    override fun onBindViewHolder(holder: MineImageScrollViewHolder, card: MineImageScrollCard) {
        holder.bindCard(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MineImageScrollViewHolder {
        val view = inflater.inflate(2131559056, parent, false)
        return MineImageScrollViewHolder(view)
    }

    class MineImageScrollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @JvmField
        var adapter: MineImageScrollAdapter? = null

        init {
            // 横向布局
            val vw_recyclerview = itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)
            val layoutManager = LinearLayoutManager(vw_recyclerview.context, LinearLayoutManager.HORIZONTAL, false).apply {
                // When the outer list prefetches this row, the nested horizontal list lays out
                // four items ahead of time.
                initialPrefetchItemCount = 4
            }
            vw_recyclerview.layoutManager = layoutManager
            // Tells the nested RecyclerView that adapter content changes do not change its own
            // size.
            vw_recyclerview.setHasFixedSize(true)
        }

        fun bindCard(card: MineImageScrollCard,
                     clickListener: ICardItemClickListener?) {
            // When minePageFunctionInfo is null the adapter's images are cleared, so a recycled
            // holder shows none of the images it showed before.
            card.minePageFunctionInfo?.let {
                // The adapter is created only on the first bind of this holder. The listener
                // passed at that moment therefore stays in the adapter, even if the binder's
                // clickListener is changed later.
                if (adapter == null) {
                    adapter = MineImageScrollAdapter(clickListener)
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = adapter
                }
                if (card.isNeedFilter) {
                    adapter?.setImageList(it.getSubItemsUnNeedApprovalFilter()?.toMutableList())
                } else {
                    adapter?.setImageList(it.subItems)
                }
            } ?: adapter?.setImageList(null)
        }

    }

}
