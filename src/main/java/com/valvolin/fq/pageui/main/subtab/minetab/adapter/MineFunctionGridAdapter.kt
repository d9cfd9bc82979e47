/*
 * Renders the "mine" page function entries as grid cells, each with an icon, a name and an
 * optional corner badge. setFunctionList copies the given list into items and triggers a full
 * redraw. onBindViewHolder then reads those items by position and forwards taps to the
 * ICardItemClickListener with the function click action and the tapped item.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.MinePageFunctionItemInfo
import com.valvolin.fq.R

class MineFunctionGridAdapter(private var clickListener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the last list set; an equal list on the next call skips the copy and the redraw.
     */
    private var functionList: MutableList<MinePageFunctionItemInfo>? = null


    private var items = mutableListOf<MinePageFunctionItemInfo>()

    /**
     * Has no bounds check, so a position outside items throws IndexOutOfBoundsException.
     */
    fun getItem(position: Int): MinePageFunctionItemInfo {
        return items[position]
    }

    fun setFunctionList(list: MutableList<MinePageFunctionItemInfo>?) {
        if (functionList != list) {
            this.functionList = list
            items.clear()
            list?.let { items.addAll(it) }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FunctionViewHolder) {
            val item = getItem(position)
            item.let { data ->
                holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_function)?.setImageURI(data.icon)
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function)?.text = data.name
                // The badge is hidden when cornerIcon is null, empty or only whitespace. Setting
                // GONE here matters because a recycled cell could otherwise keep the badge of a
                // previous item.
                if (data.cornerIcon.isNullOrBlank()) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_corner)?.visibility = View.GONE
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_corner)?.visibility = View.VISIBLE
                    // Glide loads the badge into the same view with no crossfade animation and no
                    // image transformation.
                    Glide.with(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_corner))
                        .load(data.cornerIcon)
                        .dontAnimate()
                        .dontTransform()
                        .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_corner))
                }
                // bindingAdapterPosition is read when the cell is tapped, not when it is bound, so
                // it matches the cell's current position.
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
            .inflate(R.layout.item_mine_function_card, parent, false)
        return FunctionViewHolder(itemView)

    }


    class FunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
