/*
 * Builds and fills the fund rows of a quote list for a multitype adapter: onCreateViewHolder
 * inflates item_deal_fund_sub_card, and onBindViewHolder passes each FundItemCard and the binder's
 * two listeners to ViewHolder.bindView. The holder works out three pixel widths once, when it is
 * built, from the screen width, and applies them again on every bind. bindView then fills the
 * name, tag, code, valuation, NAV, date and percent views, using "--" when data is missing, and
 * finally attaches the horizontal scroll listener and the click handler.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.watch

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.legacy.widget.Space
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.CustomHorizontalScrollView
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.card.AbsHScrollViewHolder
import com.drakeet.multitype.ItemViewBinder
import app.deal.watch.card.item.FundItemCard

/**
 * 行情 基金item
 */
class FundSubCardViewBinder(
    var clickListener: ICardItemClickListener? = null,
    var scrollListener: CustomHorizontalScrollView.OnCustomScrollChangeListener? = null
) : ItemViewBinder<FundItemCard, FundSubCardViewBinder.ViewHolder>() {

    /**
     * The listener fields are read on each bind, so a listener assigned later only reaches rows
     * bound after the change.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: FundItemCard) {
        holder.bindView(card, clickListener, scrollListener)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_deal_fund_sub_card, parent, false)
        return ViewHolder(root)
    }

    /**
     * Widths are computed once per holder, so rows recycled after a screen-size change keep their
     * old widths until new holders are created.
     */
    class ViewHolder(itemView: View) : AbsHScrollViewHolder(itemView) {

        /**
         * These are pixel widths set in init; percentWidth always equals navSpaceWidth.
         */
        var valuationSpaceWidth = 0
        var navSpaceWidth = 0
        var percentWidth = 0

        /**
         * Size range for the name text, handed to setAutoTextSize as min first, then max.
         */
        private val maxTextSize: Int = 16
        private val minTextSize: Int = 10

        /**
         * Example at 1080 px wide, taking dipToPx(141f) as 423 and dipToPx(36f) as 108: nav =
         * (0.24 × 1080 = 259.2).toInt() = 259, and valuation = 1080 − 423 − 259 − 108 = 290.
         * Percent also gets 259. On a narrow screen the valuation width can come out negative.
         */
        init {
            val screenWidth = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE)
            navSpaceWidth = (0.24f * screenWidth).toInt()
            valuationSpaceWidth =
                screenWidth - DisplayUtils.dipToPx(141f) - navSpaceWidth - DisplayUtils.dipToPx(36f)
            percentWidth = navSpaceWidth
        }

        @SuppressLint("SetTextI18n")
        fun bindView(
            card: FundItemCard,
            iCardItemClickListener: ICardItemClickListener? = null,
            scrollListener: CustomHorizontalScrollView.OnCustomScrollChangeListener? = null
        ) {
            // fundData may be null; every field below then shows "--" or hides its view.
            val fundData = card.fundItemData

            //初始化宽度
            itemView.findViewById<Space>(R.id.v_space_valuation)?.layoutParams?.width =
                valuationSpaceWidth
            itemView.findViewById<Space>(R.id.v_space_nav)?.layoutParams?.width = navSpaceWidth
            itemView.findViewById<AppCompatTextView>(R.id.tv_percent)?.layoutParams?.width =
                percentWidth

            //名称
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text =
                fundData?.productName ?: "--"

            //标签
            val firstTag = fundData?.tags?.getOrNull(0)
            // A missing tag list, an empty list or blank tag text all hide the tag. Both branches
            // set visibility, so a recycled row cannot keep the previous card's tag state.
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
                    // mutate() stops the colour change from leaking into other views that share
                    // this background's constant state. An invalid colour string makes
                    // Color.parseColor throw, and the catch then falls back to the default shape.
                    // A background that is not a GradientDrawable is left as it is, even if an
                    // earlier bind coloured it.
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

            //估值单位净值
            itemView.findViewById<AppCompatTextView>(R.id.tv_valuation)?.text =
                fundData?.valuationNavStr ?: "--"
            itemView.findViewById<AppCompatTextView>(R.id.tv_valuation_sub)?.text =
                fundData?.valuationNavPercentStr ?: "--"
            // Receives the raw valuation percent, which is null when fundData is null, together
            // with the sub text view.
            WatchModel.calcNumberStyle(
                fundData?.valuationNavPercentOriginal,
                itemView.findViewById<AppCompatTextView>(R.id.tv_valuation_sub)
            )

            //净值
            itemView.findViewById<AppCompatTextView>(R.id.tv_nav)?.text = fundData?.navStr ?: "--"
            itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub)?.text =
                fundData?.navPercentStr ?: "--"
            WatchModel.calcNumberStyle(
                fundData?.navPercentOriginal,
                itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub)
            )
            // Uses plain let rather than ?.let, so this block also runs when fundData is null. A
            // null or blank date hides the view, and a null date sets its text to "--".
            fundData?.getNavDateStrFormat().let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub_date)?.visibility =
                    if (it.isNullOrBlank()) View.GONE else View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub_date)?.text = it ?: "--"
            }

            //百分比
            itemView.findViewById<AppCompatTextView>(R.id.tv_percent)?.text =
                fundData?.percentStr ?: "--"

            // Called on every bind after the name text is set, using the 10..16 range.
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.let {
                it.setAutoTextSize(
                    minTextSize,
                    maxTextSize
                )
            }

            // The scroll listener can be null and is passed straight to the base holder. A new
            // click handler is set on each bind and replaces the earlier one for this card.
            bindHScrollView(scrollListener)
            itemView.click {
                // bindingAdapterPosition is read when the click happens, not when the row is
                // bound, so it reflects the row's current position. The payload is the card's
                // fundItemData, which may be null.
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_DEAL_FUND_SUB_CLICK,
                    card.fundItemData
                )
            }
        }
    }

}
