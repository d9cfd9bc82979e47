/*
 * Shows function entries as image cards on top of ExposureAdapter. setImageList copies the list
 * into items and redraws all rows. Binding sets each cover from the item's icon and reports taps
 * with the same function click action that the grid adapter uses.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.exposure.adapter.ExposureAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.MinePageFunctionItemInfo
import com.valvolin.fq.R

class MineImageScrollAdapter(private var clickListener: ICardItemClickListener?) :
    ExposureAdapter<RecyclerView.ViewHolder>() {

    /**
     * Previous list, used only to skip setImageList when an equal list arrives again.
     */
    private var imageList: MutableList<MinePageFunctionItemInfo>? = null


    private var items = mutableListOf<MinePageFunctionItemInfo>()

    /**
     * Throws for positions outside items instead of returning null.
     */
    fun getItem(position: Int): MinePageFunctionItemInfo {
        return items[position]
    }

    fun setImageList(list: MutableList<MinePageFunctionItemInfo>?) {
        if (imageList != list) {
            this.imageList = list
            items.clear()
            list?.let { items.addAll(it) }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            val item = getItem(position)
            item.let { data ->
                holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(data.icon)
                // The click handler is registered again on each bind. The position comes from
                // bindingAdapterPosition at tap time, and the data comes from the bind.
                holder.itemView.click {
                    // 196: function item click
                    clickListener?.onCardItemClick(
                        holder.bindingAdapterPosition,
                        CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK,
                        data
                    )
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mine_image_card, parent, false)
        return ImageViewHolder(itemView)

    }


    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
