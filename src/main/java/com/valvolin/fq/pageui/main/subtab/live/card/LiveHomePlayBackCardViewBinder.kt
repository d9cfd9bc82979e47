/*
 * Renders a LiveListCard as a card holding a two-column grid of live items, drawn by a nested
 * RecyclerView with one LiveListAdapter per view holder. The binder keeps the listener given at
 * construction and passes it to every bind. Each holder sets up the grid layout, fixed size and
 * spacing once when it is created, and each bind then only swaps the adapter's items. Tapping the
 * tag text reports the holder's position with ACTION_MORE_CLICK.
 */
package com.valvolin.fq.pageui.main.subtab.live.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

import com.blankj.utilcode.util.SizeUtils
import com.drakeet.multitype.ItemViewBinder
import app.live.card.LiveListCard
import app.live.home.cards.LiveListAdapter
import app.util.GridSpaceDecoration

class LiveHomePlayBackCardViewBinder constructor(itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<LiveListCard, LiveHomePlayBackCardViewBinder.ViewHolder>() {

    /**
     * Held for the binder's lifetime and given to every holder on bind, so all rows share one
     * listener; when it is null, taps do nothing.
     */
    private var itemClickListener:ICardItemClickListener? = null

    init {
        this.itemClickListener=itemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveListCard) {
        holder.bindView(item,itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root =
            inflater.inflate(R.layout.xb_fq_card_live_home_play_back_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {

        private var adapter: LiveListAdapter? = null

        /**
         * Runs once per inflated row, so the spacing decoration is added a single time; adding it
         * in bindView would stack another decoration on every rebind.
         */
        init {
            val mGridLayoutManager = GridLayoutManager(view.context, 2)
            view.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = mGridLayoutManager
            view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                this.setHasFixedSize(true)
            }
            view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                addItemDecoration(
                    GridSpaceDecoration(
                        2,
                        SizeUtils.dp2px(8f),
                        SizeUtils.dp2px(12f),
                        SizeUtils.dp2px(12f),
                        false
                    )
                )
            }

        }

        fun bindView(card: LiveListCard,itemClickListener: ICardItemClickListener?){
            card.list?.let {
                // The inner adapter is created on the first bind with a non-null list and reused
                // until a bind with a null list, so later binds only swap its items. A null list
                // drops the adapter, so the grid shows nothing.
                if(adapter==null){
                    // Built with the listener from the first bind; later binds reuse this adapter,
                    // so it keeps that first listener.
                    adapter = LiveListAdapter(itemClickListener)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
                }
                adapter?.setItems(it)
            }
            if (card.list == null) {
                adapter = null
                itemView.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = null
            }
            // The position is read inside the lambda when the tap happens, not when it is bound,
            // so it still matches after items move.
            itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.click {
                itemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MORE_CLICK)
            }
        }

    }

}
