/*
 * Binds the tab row of the live detail page. The description tab is always shown, and the
 * shopping-cart and recommend tabs are shown or hidden by flags in LiveTabConfig. Each tab click
 * reports ACTION_LIVE_DETAIL_TAB_CLICK with the row's adapter position and a fixed tab number.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import live.detail.card.LiveTabConfig

class LiveDetailTabViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<LiveTabConfig, LiveDetailTabViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(2131558996, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: LiveTabConfig) {
        holder.bindView(card,clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(tabConfig: LiveTabConfig, clickListener: ICardItemClickListener?) {
            // The description tab is marked selected on every bind. The selection state of the
            // other tabs is not touched here.
            itemView.findViewById<AppCompatTextView>(R.id.tv_tab_desc)?.let { it.isSelected = true }
            // GONE removes a hidden tab from the layout, so the visible tabs close the gap.
            itemView.findViewById<AppCompatTextView>(R.id.tv_tab_shopping_cart)?.visibility =
                if (tabConfig.isShowShoppingCartTab) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tv_tab_recommend)?.visibility =
                if (tabConfig.isShowRecommendTab) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tv_tab_desc)?.click {
                // Tab numbers are fixed: 0 for description, 1 for cart, 2 for recommend. They do
                // not shift with visibility, so recommend still reports 2 when the cart tab is
                // hidden.
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_LIVE_DETAIL_TAB_CLICK,
                    0
                )
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_tab_shopping_cart)?.click {
                // bindingAdapterPosition is read at click time, not captured at bind.
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_LIVE_DETAIL_TAB_CLICK,
                    1
                )
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_tab_recommend)?.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_LIVE_DETAIL_TAB_CLICK,
                    2
                )
            }
        }
    }
}
