/*
 * Shows a row of live filter options followed by one extra entry flagged as the "more" option.
 * setOptions copies a new list in, appends that entry and redraws everything, and it skips the
 * work when the list equals the last one. Each row shows the option name and selected state, and a
 * tap reports the row's current position and item to the click listener.
 */
package com.valvolin.fq.pageui.main.subtab.live.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.LiveFilterOptionsItem
import com.valvolin.fq.R

class LiveFilterOptionAdapter(private var clickListener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows actually shown: the given options plus the trailing "more" entry.
     */
    private val items = mutableListOf<LiveFilterOptionsItem>()

    /**
     * Last list passed in; it is compared with == and therefore by content.
     */
    private var currentOptions: List<LiveFilterOptionsItem>? = null

    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOptions(options: List<LiveFilterOptionsItem>?) {
        // Because currentOptions starts as null, a first call with null returns here and the list
        // stays empty, without a "more" entry.
        if (currentOptions == options) {
            return
        }
        currentOptions = options
        items.clear()
        if (!options.isNullOrEmpty()) {
            items.addAll(options)
        }
        // Trailing "more" entry after the real options
        val moreItem = LiveFilterOptionsItem()
        moreItem.isXbMoreType = true
        // Three options give four rows, and an empty or null list (after a different one) gives
        // just the "more" row.
        items.add(moreItem)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OptionViewHolder) {
            // getOrNull returns null for out-of-range positions, so such rows are skipped instead
            // of throwing.
            val item = getItem(position) ?: return

            holder.itemView.findViewById<TextView?>(R.id.tv_text)?.let {
                it.text = item.optionName
            }
            holder.itemView.findViewById<TextView?>(R.id.tv_text)?.let {
                // The selected state lets the layout's selector drawables or colors mark the
                // chosen option.
                it.isSelected = item.isXbSelected
            }
            holder.itemView.click {
                // The position is read when the tap happens, so it stays correct after rows move
                // without a rebind.
                clickListener?.onCardItemClick(holder.bindingAdapterPosition, 334, item)
            }
        }
    }

    private fun getItem(position: Int): LiveFilterOptionsItem? {
        return items.getOrNull(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.xb_fq_item_livehome_filter_option, parent, false)
        return OptionViewHolder(view)
    }
}
