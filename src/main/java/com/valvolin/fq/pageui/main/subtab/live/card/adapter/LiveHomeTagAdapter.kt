/*
 * Shows filter option names as tappable tags and always appends an extra "more" entry after the
 * supplied options. Each tap, on a real tag or on the "more" entry, goes to the click listener
 * with the current position and the item. The listener therefore also receives the locally built
 * "more" item.
 */
package com.valvolin.fq.pageui.main.subtab.live.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.LiveFilterOptionsItem
import com.valvolin.fq.R.id
import com.blankj.utilcode.util.StringUtils

internal class LiveHomeTagAdapter(private val clickListener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = mutableListOf<LiveFilterOptionsItem>()

    fun getItem(position: Int) = items.getOrNull(position)

    /**
     * Even a null or empty list yields one row, the "more" entry, so three options give four rows.
     */
    fun setItemsWithMore(list: List<LiveFilterOptionsItem>?) {
        items.clear()
        list?.let { items.addAll(it) }
        // trailing "more" entry after the real tags
        items.add(LiveFilterOptionsItem().apply {
            this.isXbMoreType = true
            this.optionName = StringUtils.getString(R.string.more)
        })
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(2131559005, parent, false)
        return TagViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TagViewHolder) {
            val itemData = this.getItem(position) ?: return
            // The "more" row takes its text from the string resource at bind time, not from the
            // optionName set when the item was built.
            if (itemData.isXbMoreType) {
                holder.itemView.findViewById<AppCompatTextView>(id.tv_tag)?.setText(R.string.more)
            } else {
                holder.itemView.findViewById<AppCompatTextView>(id.tv_tag)?.text =
                    itemData.optionName
            }
            // The handler is set again on every bind, so a recycled row reports its new item.
            holder.itemView.click {
                // 334: card type reported to the listener for a tag click
                clickListener?.onCardItemClick(
                    holder.bindingAdapterPosition,
                    334,
                    itemData
                )
            }
        }
    }

    /**
     * Caches no views, so onBindViewHolder looks up tv_tag again on each bind.
     */
    class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
