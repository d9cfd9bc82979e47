package com.valvolin.fq.pageui.main.subtab.dealtab.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.DealFundProductItemData
import com.valvolin.common.model.DealStockProductItemData
import com.valvolin.common.model.WatchModel

/**
 * Grid of recommended watch items. The fundType flag fixed at construction picks a single layout
 * for every row, so the list should hold only the matching item type.
 */
class WatchRecommendGridAdapter(fundType: Boolean, itemClickListener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Any>()
    private var fundType: Boolean = fundType
    private var clickListener: ICardItemClickListener? = itemClickListener

    /**
     * Throws IndexOutOfBoundsException for an out-of-range position; it never returns null for
     * one.
     */
    fun getItem(position: Int): Any? {
        return items[position]
    }

    /**
     * A null list clears all items.
     */
    fun replaceItems(data: List<Any>?) {
        items.clear()
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FundViewHolder) {
            val item = getItem(position)
            if (item is DealFundProductItemData) {
                holder.nameView?.text = item.productName ?: "--"
                val tags = item.tags
                val tag = tags?.getOrNull(0)
                val tagText = tag?.text
                // Only the first tag is shown, and the tag view is hidden when that tag's text is
                // null or blank.
                if (tagText.isNullOrBlank()) {
                    holder.tagView?.visibility = View.GONE
                } else {
                    holder.tagView?.visibility = View.VISIBLE
                    holder.tagView?.text = tag?.text ?: "--"
                    val tagColor = tag?.color
                    if (tagColor.isNullOrBlank()) {
                        holder.tagView?.setBackgroundResource(R.drawable.shape_ffac59_2)
                    } else {
                        // Color.parseColor throws on unrecognised colour strings, and the catch
                        // falls back to the default tag shape.
                        try {
                            val drawable = holder.tagView?.background
                            if (drawable is GradientDrawable) {
                                // mutate() keeps the colour change on this view only; without it,
                                // other views sharing the same background state could be
                                // recoloured too.
                                drawable.mutate()
                                drawable.setColor(Color.parseColor(tag?.color))
                                holder.tagView?.background = drawable
                            }
                        } catch (e: Exception) {
                            holder.tagView?.setBackgroundResource(R.drawable.shape_ffac59_2)
                        }
                    }
                }
                val tvCode = holder.itemView.findViewById<AppCompatTextView?>(com.valvolin.fq.R.id.tv_code)
                // Fund groups hide the code view.
                tvCode?.visibility = if (item.isFundGroup()) View.GONE else View.VISIBLE
                holder.codeView?.text = item.displayCode ?: "--"
                holder.descView?.text = item.desc ?: "--"
                holder.valueView?.text = item.valueStr ?: "--"
                WatchModel.calcNumberStyle(item.value, holder.valueView)
                holder.checkView?.isSelected = item.isSelected
                // The listener is set again on each bind so it captures the current item.
                // Selection is stored on the item, so it survives view recycling. adapterPosition
                // is read when the click happens, not when the row is bound.
                holder.itemView.click {
                    item.isSelected = !item.isSelected
                    holder.checkView?.isSelected = item.isSelected
                    clickListener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_DEAL_WATCH_RECOMMEND_CLICK, item)
                }
            }
        } else if (holder is StockViewHolder) {
            val item = getItem(position)
            if (item is DealStockProductItemData) {
                holder.nameView?.text = item.productName ?: "--"
                holder.descView?.text = item.displayCode ?: "--"
                holder.codeView?.text = item.chgPercentStr ?: "--"
                WatchModel.calcNumberStyle(item.chgPercent, holder.codeView)
                holder.checkView?.isSelected = item.isSelected
                holder.itemView.click {
                    item.isSelected = !item.isSelected
                    holder.checkView?.isSelected = item.isSelected
                    clickListener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_DEAL_WATCH_RECOMMEND_CLICK, item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // viewType is ignored. Items of the other data type still get a holder but bind nothing.
        if (fundType) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_deal_watch_recommend_fund, parent, false)
            holder = FundViewHolder(v)
        }else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_deal_watch_recommend_stock, parent, false)
            holder = StockViewHolder(v)
        }
        return holder
    }

    class FundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(R.id.title_view)
        val tagView: TextView? = itemView.findViewById(R.id.tv_tag)
        val descView: TextView? = itemView.findViewById(R.id.desc_view)
        val valueView: TextView? = itemView.findViewById(R.id.tv_rate)
        val codeView: TextView? = itemView.findViewById(R.id.tv_code)
        val checkView: ImageView? = itemView.findViewById(R.id.iv_checked)
    }

    class StockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(R.id.title_view)
        /**
         * For stocks, tv_time shows the change percent and tv_code shows the display code.
         */
        val codeView: TextView? = itemView.findViewById(R.id.tv_time)
        val descView: TextView? = itemView.findViewById(R.id.tv_code)
        val checkView: ImageView? = itemView.findViewById(R.id.iv_checked)
    }
}
