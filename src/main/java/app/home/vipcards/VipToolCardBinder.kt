/*
 * Renders a VipToolCardData as a grid of spanCount columns. onCreateViewHolder inflates
 * card_vip_tool_card, and the ViewHolder's init sets up the inner RecyclerView with a
 * GridLayoutManager and a GridSpacingItemDecoration2 given 8dp converted to pixels. bindCard feeds
 * toolsIntroductionList to a VipToolGridAdapter created on the first bind that has a list. Later
 * binds reuse that adapter and only replace its items.
 */
package app.home.vipcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.decoration.GridSpacingItemDecoration2
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.hometab.adapter.VipToolGridAdapter
import com.drakeet.multitype.ItemViewBinder

class VipToolCardBinder(private val listener: ICardItemClickListener?)
    : ItemViewBinder<VipToolCardData, VipToolCardBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: VipToolCardData) {
        holder.bindCard(item, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView: View = inflater.inflate(R.layout.card_vip_tool_card, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var adapter: VipToolGridAdapter? = null
        /**
         * Shared by the layout manager and the decoration so their column counts match; changing
         * it here changes both.
         */
        private val spanCount = 2

        init {
            val gridLayoutManager = GridLayoutManager(itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).context, spanCount)
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).apply {
                layoutManager = gridLayoutManager
                setHasFixedSize(true)
                // Added once in init, because adding it in bindCard would stack another decoration
                // on every rebind.
                addItemDecoration(GridSpacingItemDecoration2(spanCount, DisplayUtils.dipToPx(8f), false))
            }
        }

        fun bindCard(
            data: VipToolCardData
            , listener: ICardItemClickListener?
        ) {
            // When toolInfo or toolsIntroductionList is null, the bind changes nothing and leaves
            // the holder's current adapter and items as they are.
            data.toolInfo?.let { card ->
                card.toolsIntroductionList?.let { list ->
                    if (adapter == null) {
                        // Unlike the topic card holder, this adapter is never reset, so it lasts
                        // for the life of the holder.
                        adapter = VipToolGridAdapter(listener)
                        itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)
                            .adapter = adapter

                    }
                    adapter?.setItems(list)
                }
            }
        }
    }
}
