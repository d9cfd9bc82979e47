/*
 * Shows a grid of tool entries, each with a thumbnail, title and introduction. setItems remembers
 * the last list it received. It rebuilds its own copy and refreshes only when a new list is not
 * equal to that one. Binding reads from the copy, and a tap reports the item and the current
 * adapter position to the listener.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.VipPageCommonIntroduction
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R

/**
 * 便捷工具
 */
class VipToolGridAdapter(private var listener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Looks up the three child views once, when the holder is created, so every bind reuses them.
     */
    class VipToolHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: SimpleDraweeView? = itemView.findViewById(R.id.iv_img)
        var titleView: TextView? = itemView.findViewById(R.id.tv_title)
        var introView: TextView? = itemView.findViewById(R.id.tv_content)
    }

    /**
     * The last argument given to setItems, kept only to skip needless refreshes.
     */
    private var lastList: List<VipPageCommonIntroduction>? = null
    private var items: MutableList<VipPageCommonIntroduction> = mutableListOf()

    fun getItem(index: Int): VipPageCommonIntroduction? = items[index]

    fun setItems(items: List<VipPageCommonIntroduction>?) {
        // List equality compares elements in order. So an equal list, or null passed twice, leaves
        // the adapter and its rows untouched.
        if (lastList != items) {
            lastList = items
            this.items.clear()
            if (items != null) {
                this.items.addAll(items)
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VipToolHolder) {
            val item = this.getItem(position)
            if (item != null) {
                // The URL is first passed through getImageThumbUrl, and Fresco loads the result.
                holder.imageView?.setImageURI(getImageThumbUrl(item.imgUrl))
                holder.titleView?.text = item.title
                holder.introView?.text = item.introduction
                // adapterPosition is read at tap time, while the item is the one bound here.
                holder.itemView.click {
                    listener?.onCardItemClick(
                        holder.adapterPosition,
                        CardItemClickWhich.ACTION_VIP_PAGE_TOOL_CLICK,
                        item
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VipToolHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_vip_tool_pick_module, parent, false)
        )
    }
}
