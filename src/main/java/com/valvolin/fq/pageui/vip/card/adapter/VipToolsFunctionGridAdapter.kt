/*
 * Shows up to five VIP tool function entries as RecyclerView grid cells. setFunctions copies the
 * given list and refreshes the whole grid. onBindViewHolder fills each cell's icon, title and
 * optional corner badge, and forwards taps to the click listener with a fixed code and the bound
 * item.
 */
package com.valvolin.fq.pageui.vip.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.XbGridFunctionInfo
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R

/**
 * VIP工具功能网格项的适配器
 */
class VipToolsFunctionGridAdapter(
    private var clickListener: ICardItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Last list passed to setFunctions, kept only for the change check below.
     */
    private var functions: List<XbGridFunctionInfo>? = null
    /**
     * Copy the adapter reads from; it is left empty when null is passed.
     */
    private val items = mutableListOf<XbGridFunctionInfo>()

    /**
     * 设置功能列表
     */
    fun setFunctions(functions: List<XbGridFunctionInfo>?) {
        // Kotlin's != on lists compares contents, so a list with equal elements in the same order
        // skips the refresh.
        if (this.functions != functions) {
            this.functions = functions
            items.clear()
            functions?.let {
                items.addAll(it)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 根据位置获取数据项
     */
    fun getItem(position: Int): XbGridFunctionInfo? {
        return items[position]
    }

    override fun getItemCount(): Int {
        // With 8 items the count is 5, so items past index 4 are never bound; with 3 items it is
        // 3.
        return if (items.size > 5) 5 else items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = getItem(position) ?: return

            holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_function)?.setImageURI(getImageThumbUrl(item.imageUrl))
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function)?.text = item.title

            // 设置角标图片
            if (item.cornerImgUrl.isNullOrBlank()) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_corner)?.visibility = View.GONE
            } else {
                // Visibility is set in both branches because holders are recycled, and a badge
                // left visible would show on a later item without one.
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_corner)?.visibility = View.VISIBLE
                Glide.with(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_corner))
                    .load(item.cornerImgUrl)
                    .dontAnimate()
                    .dontTransform()
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_corner))
            }


            // 设置点击事件
            holder.itemView.click {
                // The position is read at tap time, but the item is the one captured when the cell
                // was bound.
                clickListener?.onCardItemClick(holder.bindingAdapterPosition, 325, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false gives the cell the list's layout params and
        // leaves adding the view to RecyclerView.
        val view = LayoutInflater.from(parent.context)
            .inflate(2131559254, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * ViewHolder定义
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
