/*
 * Shows topics from a list as selectable labels in a RecyclerView, at most five rows. setTopics
 * swaps the whole list and redraws every row, and getItemCount caps the row count. Each row's
 * selected look comes from the topic's own isSelected flag, which the adapter only reads. Taps go
 * to the listener together with the row position and topic.
 */
package com.valvolin.fq.pageui.publish.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.TopicDetailInfo

class TopicSelectAdapter(var clickListener: ICardItemClickListener?) :
    RecyclerView.Adapter<TopicSelectAdapter.CategoryViewHolder>() {
    private var topics: MutableList<TopicDetailInfo>? = mutableListOf()
    /**
     * getItemCount clamps to this value, so a list of 8 topics binds only rows 0 to 4.
     */
    private val maxDisplayCount = 5
    /**
     * Returns null when the list itself is null; onBindViewHolder only asks for positions below
     * getItemCount.
     */
    fun getTopic(index: Int) = topics?.get(index)
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val info = getTopic(position)
        holder.titleView?.text = info?.name
        holder.titleView?.isSelected = info?.isSelected ?: false
        holder.itemView.click {
            // The position and topic are those captured when the row was bound.
            clickListener?.onCardItemClick(position, CardItemClickWhich.ACTION_TOPIC_LIST_ITEM_CLICK, info)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dynamic_category, parent, false)
        return CategoryViewHolder(view)
    }

    fun setTopics(topics: MutableList<TopicDetailInfo>?) {
        this.topics = topics
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val count = topics?.size ?: 0
        return if (count > maxDisplayCount) maxDisplayCount else count
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView? = itemView.findViewById(R.id.tvCategory)
    }
}
