/*
 * Binds fund rows that have no outer horizontal scroll: onCreateViewHolder inflates
 * item_deal_fund_sub_no_h_scroll_card, and onBindViewHolder passes each FundSubItemCard and the
 * binder's listeners to ViewHolder.bindView. bindView fills the name, tag, code, NAV, date and
 * percent views, using "--" when data is missing, without setting any column widths or valuation
 * values. It still calls bindHScrollView with the scroll listener and sends clicks with the same
 * action constant that the other fund binder uses.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.watch

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.model.WatchModel
import com.valvolin.common.view.CustomHorizontalScrollView
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.card.AbsHScrollViewHolder
import com.drakeet.multitype.ItemViewBinder
import app.deal.watch.card.item.FundSubItemCard

/**
 * 行情 基金item【外层无横滑】
 */
class FundSubNoHScrollCardViewBinder(
    var clickListener: ICardItemClickListener? = null,
    var scrollListener: CustomHorizontalScrollView.OnCustomScrollChangeListener? = null
) : ItemViewBinder<FundSubItemCard, FundSubNoHScrollCardViewBinder.ViewHolder>() {

    /**
     * The listener fields are read on each bind, so replacing them affects only rows bound
     * afterwards.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: FundSubItemCard) {
        holder.bindView(card, clickListener, scrollListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val root = inflater.inflate(R.layout.item_deal_fund_sub_no_h_scroll_card, parent, false)
        return ViewHolder(root)
    }

    /**
     * Holds no width fields; column sizes come only from the inflated layout.
     */
    class ViewHolder(itemView: View) : AbsHScrollViewHolder(itemView) {

        private val maxTextSize: Int = 16
        private val minTextSize: Int = 10

        @SuppressLint("SetTextI18n")
        fun bindView(
            card: FundSubItemCard,
            iCardItemClickListener: ICardItemClickListener? = null,
            scrollListener: CustomHorizontalScrollView.OnCustomScrollChangeListener? = null
        ) {
            // fundData may be null; every field below then shows "--" or hides its view.
            val fundData = card.fundItemData

            //名称
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text =
                fundData?.productName ?: "--"

            //标签
            val firstTag = fundData?.tags?.getOrNull(0)
            // A missing tag list, an empty list or blank tag text hides the tag. Visibility is set
            // in both branches, so recycled rows do not keep stale tag state.
            if (firstTag?.text.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.text =
                    firstTag?.text ?: "--"
                if (firstTag?.color.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)
                        ?.setBackgroundResource(R.drawable.shape_ffac59_2)
                } else {
                    // mutate() keeps the new colour from spreading to views that share this
                    // drawable's constant state. If the colour string cannot be parsed,
                    // Color.parseColor throws and the default shape is restored. A background that
                    // is not a GradientDrawable is left unchanged.
                    try {
                        val tagTv = itemView.findViewById<AppCompatTextView>(R.id.tv_tag)
                        val drawable = tagTv?.background
                        if (drawable is GradientDrawable) {
                            drawable.mutate()
                            drawable.setColor(Color.parseColor(firstTag?.color))
                            itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.background =
                                drawable
                        }
                    } catch (e: Exception) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)
                            ?.setBackgroundResource(R.drawable.shape_ffac59_2)
                    }
                }
            }

            //代码
            itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.text =
                fundData?.displayCode ?: "--"

            //净值
            itemView.findViewById<AppCompatTextView>(R.id.tv_nav)?.text = fundData?.navStr ?: "--"
            itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub)?.text =
                fundData?.navPercentStr ?: "--"
            WatchModel.calcNumberStyle(
                fundData?.navPercentOriginal,
                itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub)
            )
            // Plain let means this block runs even when fundData is null. A null or blank date
            // hides the view, and a null date sets its text to "--".
            fundData?.getNavDateStrFormat().let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub_date)?.visibility =
                    if (it.isNullOrBlank()) View.GONE else View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub_date)?.text = it ?: "--"
            }

            //百分比
            itemView.findViewById<AppCompatTextView>(R.id.tv_percent)?.text =
                fundData?.percentStr ?: "--"

            // Runs on every bind after the name is set, using the 10..16 size range.
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.let {
                it.setAutoTextSize(
                    minTextSize,
                    maxTextSize
                )
            }

            // The scroll listener may be null. The click handler is replaced on each bind.
            bindHScrollView(scrollListener)
            itemView.click {
                // The position is read at click time. The payload is card.fundItemData, which may
                // be null.
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_DEAL_FUND_SUB_CLICK,
                    card.fundItemData
                )
            }
        }
    }
}
