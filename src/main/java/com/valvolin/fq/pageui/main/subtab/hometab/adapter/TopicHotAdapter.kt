/*
 * Shows a ranked list of hot topics in a RecyclerView. setItems replaces the whole backing list
 * and redraws every row. onCreateViewHolder inflates item_topic_hot. onBindViewHolder then fills
 * each row from the TopicDetailInfo at that position with a rank badge or number, the title, an
 * optional tag, up to two market entries and a bottom divider. A tap is passed to the listener
 * with the topic and the holder's adapter position at the time of the tap.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.fq.R

/**
 * 热门话题适配器
 */
class TopicHotAdapter(private var listener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Caches no child views, so every bind looks each child up by id on itemView.
     */
    class TopicHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var items: MutableList<TopicDetailInfo> = mutableListOf()

    /**
     * Indexes the list directly, so callers must pass a value from 0 to getItemCount() - 1.
     */
    fun getItem(index: Int): TopicDetailInfo? = items[index]

    /**
     * True only for the final row. With an empty list no index matches, because size - 1 is -1.
     */
    fun isLastItem(index: Int): Boolean {
        return index == items.size - 1
    }

    /**
     * A null argument just empties the list. The entries are copied into this adapter's own list,
     * so later changes to the caller's list are not seen.
     */
    fun setItems(items: List<TopicDetailInfo>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TopicHolder) {
            val item = this.getItem(position) ?: return
            // Ranks after the top three show their 1-based number as text with no badge; for
            // example, position 3 prints "4". Positions 0 to 2 get a badge drawable and empty text
            // instead.
            if (position > 2) {
                // Clearing the background matters because a recycled holder may still carry a
                // top-three badge.
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.background = null
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.text =
                    (position + 1).toString()
            } else {
                when (position) {
                    0 -> holder.itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setBackgroundResource(
                        cn.udesk.R.drawable.icon_topic_hot_num_1
                    )

                    1 -> holder.itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setBackgroundResource(
                        cn.udesk.R.drawable.icon_topic_hot_num_2
                    )

                    2 -> holder.itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setBackgroundResource(
                        cn.udesk.R.drawable.icon_topic_hot_num_3
                    )
                }
                // Clearing the text matters because a recycled row that showed a number would
                // otherwise print it over the badge.
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.text = ""
            }

            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = item.name

            if (item.tag.isNullOrBlank()) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.visibility = View.GONE
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.text = item.tag
            }
            // Only the first two market entries are shown. getOrNull hides a side when the list is
            // null or too short; for example, a list with one entry shows only the left side.
            val item1 = item.marketInfoList?.getOrNull(0)
            if (item1 != null) {
                holder.itemView.findViewById<Group>(R.id.group_product_left)?.visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_product_name_left)?.text =
                    item1.name
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_product_percent_left)?.text =
                    item1.valueStr
                WatchModel.calcNumberStyle(
                    item1.value,
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_product_percent_left)
                )
            } else {
                // Setting visibility on a ConstraintLayout Group applies it to every view the
                // Group references.
                holder.itemView.findViewById<Group>(R.id.group_product_left)?.visibility = View.GONE
            }
            val item2 = item.marketInfoList?.getOrNull(1)
            if (item2 != null) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.layout_product_right)?.visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_product_name_right)?.text =
                    item2.name
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_product_percent_right)?.text =
                    item2.valueStr
                WatchModel.calcNumberStyle(
                    item2.value,
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_product_percent_right)
                )
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.layout_product_right)?.visibility =
                    View.GONE
            }
            // The divider is hidden only under the last row.
            holder.itemView.findViewById<View>(R.id.view_bottom_line)?.visibility =
                if (this.isLastItem(position)) View.GONE else View.VISIBLE
            // The listener and adapterPosition are read when the tap happens, so the index
            // reflects later moves. The item is the one captured at bind time.
            holder.itemView.click {
                listener?.onCardItemClick(
                    holder.adapterPosition,
                    CardItemClickWhich.ACTION_HOT_PAGE_TOPIC_HOT_ITEM_CLICK,
                    item
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TopicHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_topic_hot, parent, false)
        )
    }
}
