/*
 * Lists revenue composition entries as rows of name, income, share and gross margin, with one
 * color label per row up to the size of colorResIds. When there are at least that many entries,
 * the last color slot becomes an "other" row that shows a separate summary entry and a toggle
 * arrow. The remaining entries follow that row only while the listener reports expanded. The
 * adapter keeps no expand flag of its own: getItemCount and bind ask ExpandListener.isExpanded
 * each time, so a toggle shows only once the list is laid out again. Data enters only through
 * setData.
 */
package com.valvolin.fq.pageui.stock.card.adapter

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.model.RevenueCompositionInfoResult

import com.blankj.utilcode.util.ColorUtils

/**
 * listener may be null; then the list always stays collapsed and both toggle clicks do nothing.
 */
class StockRevenueCompositionAdapter(private val listener: ExpandListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Regular entries in order; with 7 or more of them, the ones from index 6 on are displayed
     * after the "other" row.
     */
    private val items: MutableList<RevenueCompositionInfoResult> = mutableListOf()
    /**
     * Summary entry for the "other" row; when null, that row still appears and keeps the fixed
     * "other" label.
     */
    private var otherInfo: RevenueCompositionInfoResult? = null

    // The slot of the last color shows the "other" entry; items after it are shifted by one.
    fun getItem(position: Int): RevenueCompositionInfoResult? {
        // With 7 colors, positions 0-5 map to items[0..5], position 6 to otherInfo and position 7
        // to items[6]; items[6] and later are reached only when getItemCount includes them, that
        // is, when expanded.
        return if (position < colorResIds.size - 1) {
            items[position]
        } else if (position == colorResIds.size - 1) {
            otherInfo
        } else {
            items[position - 1]
        }
    }

    open class StockRevenueCompositionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Fixed label for the "other" row, shown in place of otherInfo's own name.
         */
        var otherText: String? = itemView.context.getString(R.string.stock_revenue_composition_other_text)

        fun bind(result: RevenueCompositionInfoResult?, listener: ExpandListener?) {
            var defaultText = itemView.context.getString(R.string.stock_page_default_text)
            var defaultNoneText = itemView.context.getString(R.string.stock_page_default_text_none)

            itemView.findViewById<AppCompatTextView>(R.id.tv_value1)
                ?.text = XbFormatUtil.formatStockNum(result?.income)
            // A missing share shows the general placeholder, while a missing gross margin below
            // uses the separate "none" placeholder.
            itemView.findViewById<AppCompatTextView>(R.id.tv_value2)?.text = (result?.percentOriginal?.toDouble()
                ?.let { XbFormatUtil.formatStockPercentNum(it) } ?: defaultText)
            itemView.findViewById<AppCompatTextView>(R.id.tv_value3)?.text = (result?.grossProfitRateOriginal?.toDouble()
                ?.let { XbFormatUtil.formatStockPercentNum(it) } ?: defaultNoneText)
            // The holder's own adapter position, not the argument passed to onBindViewHolder,
            // decides which kind of row this is.
            val position = bindingAdapterPosition
            val colorResIds = StockRevenueCompositionAdapter.colorResIds
            // Rows after the "other" row carry no color label.
            if (position > colorResIds.size - 1) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text =
                    result?.name ?: defaultText
                itemView.findViewById<View>(R.id.view_label_color)?.visibility =
                    View.GONE
            } else {
                if (position == colorResIds.size - 1) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text = otherText
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text =
                        result?.name ?: defaultText
                }
                // Any exception while recoloring is swallowed, so the label keeps whatever color
                // it already had.
                try {
                    var background: Drawable? = itemView.findViewById<View>(R.id.view_label_color)?.background
                    if (background is GradientDrawable) {
                        // Mutate first so the new color stays on this view and does not spread to
                        // other views whose drawables share state from the same layout.
                        background.mutate()
                        background.setColor(ColorUtils.getColor(colorResIds[position]))
                        itemView.findViewById<View>(R.id.view_label_color)?.background =
                            background
                    }
                } catch (ignore: Exception) {
                }
                itemView.findViewById<View>(R.id.view_label_color)?.visibility =
                    View.VISIBLE
            }
            // The arrow appears only on the "other" row, which exists only once the entries reach
            // the color count.
            itemView.findViewById<AppCompatImageView>(R.id.iv_arrow)?.visibility = if (position == StockRevenueCompositionAdapter.colorResIds.size - 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Up arrow while expanded, down arrow while collapsed or when there is no listener.
            itemView.findViewById<AppCompatImageView>(R.id.iv_arrow)?.setImageResource(
                if (listener?.isExpanded() == true) {
                    R.drawable.icon_arrow_up_stock_other
                } else {
                    R.drawable.icon_arrow_down_stock_other
                }
            )
            // The name only toggles when the arrow is shown, i.e. on the "other" row.
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.click {
                if (itemView.findViewById<AppCompatImageView>(R.id.iv_arrow)?.visibility == View.VISIBLE) {
                    listener?.onToggle()
                }
            }
            itemView.findViewById<AppCompatImageView>(R.id.iv_arrow)?.click {
                listener?.onToggle()
            }
        }
    }

    /**
     * Used for rows past the color count; it binds exactly like the base holder but is created
     * with the separate other-item layout.
     */
    class OtherItemViewHolder(itemView: View) : StockRevenueCompositionViewHolder(itemView)

    /**
     * Replaces every entry; a null list leaves the adapter empty, and the whole list is redrawn.
     */
    fun setData(list: List<RevenueCompositionInfoResult>?, otherInfo: RevenueCompositionInfoResult?) {
        this.items.clear()
        if (list != null) {
            this.items.addAll(list)
        }
        this.otherInfo = otherInfo
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Example with 7 colors and 10 entries: collapsed gives 7 rows (6 entries plus "other"),
        // and expanded gives 11 rows (10 entries plus "other"). With 5 entries there is no "other"
        // row and 5 rows show.
        return if (items.size >= colorResIds.size) {
            if (listener?.isExpanded() == true) {
                items.size + 1
            } else {
                colorResIds.size
            }
        } else {
            items.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 marks the rows after the "other" row, the same rows that bind draws without a
        // color label.
        return if (position >= colorResIds.size) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StockRevenueCompositionViewHolder) {
            holder.bind(getItem(position), listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_revenue_composition_other_item, parent, false)
            return OtherItemViewHolder(inflate)
        } else {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_revenue_composition_item, parent, false)
            return StockRevenueCompositionViewHolder(inflate)
        }
    }

    /**
     * Implemented by the host, which holds the expand state and decides what to refresh after
     * onToggle.
     */
    interface ExpandListener {
        fun isExpanded(): Boolean
        fun onToggle()
    }

    companion object {
        /**
         * Its size of 7 sets how many colored rows show and puts the "other" row at index 6;
         * changing the list moves both.
         */
        val colorResIds = arrayListOf(
            R.color.xbc_revenue_composition_01,
            R.color.xbc_revenue_composition_02,
            R.color.xbc_revenue_composition_03,
            R.color.xbc_revenue_composition_04,
            R.color.xbc_revenue_composition_05,
            R.color.xbc_revenue_composition_06,
            R.color.xbc_revenue_composition_07
        )
    }
}
