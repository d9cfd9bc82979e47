/*
 * Renders the empty recommendation card in a multitype list. onCreateViewHolder inflates the card
 * layout, and the ViewHolder sets up a two-column grid once. Each bind then fills in the tip and
 * label text, builds a fresh grid adapter with either fund or stock items, and attaches the two
 * button handlers. The grid adapter and both button handlers all get the ICardItemClickListener
 * passed to the binder, so every tap on this card goes to that one callback.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.watch

import app.deal.watch.card.item.EmptyRecommendCard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.decoration.GridSpacingItemDecoration2
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.adapter.WatchRecommendGridAdapter
import com.drakeet.multitype.ItemViewBinder

/**
 * clickListener may be null; it is handed as-is to every bind, and with null the two button
 * handlers do nothing on tap.
 */
class EmptyRecommendViewBinder(private var clickListener: ICardItemClickListener?) :
    ItemViewBinder<EmptyRecommendCard, EmptyRecommendViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // layout of the empty recommend card
        val itemView = inflater.inflate(2131558858, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: EmptyRecommendCard) {
        holder.bindView(card, clickListener)
    }

    /**
     * 添加自选太空视图
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Replaced on every bind, so it always belongs to the card most recently bound to this
         * holder.
         */
        private var adapter: WatchRecommendGridAdapter? = null

        init {
            // This runs once per holder, not once per bind, so a recycled holder does not pile up
            // layout managers or spacing decorations; the column count of 2 matches the 2 given to
            // GridSpacingItemDecoration2.
            val layoutManager = GridLayoutManager(itemView.context, 2)
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = layoutManager
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
            // The 8 dp gap is converted to pixels through DisplayUtils, so the spacing scales with
            // screen density.
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.addItemDecoration(
                GridSpacingItemDecoration2(
                    2,
                    DisplayUtils.dipToPx(8f),
                    false
                )
            )
        }

        fun bindView(card: EmptyRecommendCard, iCardItemClickListener: ICardItemClickListener?) {
            // The same isFundType flag picks the tip text, the label text and, further down, the
            // item list, so the text and grid contents always describe the same kind of product.
            itemView.findViewById<AppCompatTextView>(R.id.tv_top_tip)?.setText(
                if (card.isFundType)
                    R.string.deal_follow_recommend_top_tip_fund
                else
                    R.string.deal_follow_recommend_top_tip_stock
            )
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setText(
                if (card.isFundType)
                    R.string.deal_follow_recommend_label_fund
                else
                    R.string.deal_follow_recommend_label_stock
            )

            // A new adapter is built on each bind because isFundType is a constructor argument,
            // and two cards bound in turn to one recycled holder may differ in type.
            adapter = WatchRecommendGridAdapter(card.isFundType, iCardItemClickListener)
            itemView.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            if (card.isFundType) {
                adapter?.replaceItems(card.fundProductItemDataList)
            } else {
                adapter?.replaceItems(card.stockProductItemDataList)
            }
            // Handlers are attached again on each bind and take this holder rather than a fixed
            // position, so the position is looked up only when a button is tapped.
            itemView.findViewById<AppCompatTextView>(R.id.btn_add_batch)?.click(
                EmptyRecommendAddBatchClickListener(
                    iCardItemClickListener,
                    this
                )
            )
            itemView.findViewById<AppCompatTextView>(R.id.btn_add_search)?.click(
                EmptyRecommendAddSearchClickListener(
                    iCardItemClickListener,
                    this
                )
            )
        }
    }
}
