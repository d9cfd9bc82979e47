/*
 * Binds FundCodeCard items into horizontally scrolling rows of a MultiType list, filling the name,
 * tag, code, valuation, net value, date and time views from the card's codeData and showing "--"
 * wherever a value is missing. The binder hands its click and scroll listeners to the ViewHolder
 * on every bind. The holder routes three gestures to ICardItemClickListener with different
 * CardItemClickWhich actions: taps on the name area, taps on the row, and long presses. Group rows
 * show an expand arrow and hide the code. The long-press callback receives a
 * ParentViewLocationInfo that a touch listener keeps filled with the latest raw touch coordinates.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.watch

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchModel
import com.valvolin.common.view.CustomHorizontalScrollView
import com.valvolin.common.view.popup.ParentViewLocationInfo
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.card.AbsHScrollViewHolder
import app.deal.watch.card.item.FundCodeCard
import com.drakeet.multitype.ItemViewBinder

/**
 * Both listeners are read at bind time, so assigning new ones only reaches rows bound after the
 * change.
 */
class FundCardViewBinder(
    var clickListener: ICardItemClickListener?,
    var scrollListener: CustomHorizontalScrollView.OnCustomScrollChangeListener?
) : ItemViewBinder<FundCodeCard, FundCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // fund card row layout
        val view = inflater.inflate(2131558881, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each bind looks the views up again and installs fresh listeners, so a recycled holder never
     * keeps closures over a previous card.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: FundCodeCard) {
        holder.bindView(card, clickListener, scrollListener)
    }
    class ViewHolder(itemView: View) : AbsHScrollViewHolder(itemView) {

        /**
         * Created once per holder below and reused across binds; the long-click callback receives
         * this same object, which the touch listener keeps updating.
         */
        var  locationInfo : ParentViewLocationInfo? = null
        fun bindView(
            fundCard: FundCodeCard,
            itemClickListener: ICardItemClickListener?,
            scrollListener: CustomHorizontalScrollView.OnCustomScrollChangeListener?
        ) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.let {
                it.text = fundCard.codeData?.productName ?: "--"
            }
            // 展示自选分组内标
            itemView.findViewById<AppCompatImageView>(R.id.iv_expand)?.let {
                it.isVisible = fundCard.codeData?.isFundGroup==true
            }

            itemView.findViewById<View>(R.id.view_name_plack)?.let {
                it.isVisible = fundCard.codeData?.isFundGroup==true
            }
            // Only the first tag is used; a missing tag list, missing first tag or blank text
            // hides the tag view.
            val tag = fundCard.codeData?.tags?.getOrNull(0)
            if (tag?.text.isNullOrBlank()){
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.isGone = true
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.isVisible = true
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.text = tag?.text ?: "--"
                // Without a color the tag gets the default shape; otherwise the existing
                // background is recolored in place.
                if (tag?.color.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                }else{
                    try {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.let {
                            val background = it.background
                            if (background is GradientDrawable) {
                                // Mutating first keeps the new color from spreading to other views
                                // that share this drawable's constant state.
                                background.mutate()
                                background.setColor(Color.parseColor(tag?.color))
                                it.background = background
                            }
                        }
                    } catch (e: Exception) {
                        // Color.parseColor throws IllegalArgumentException for strings it cannot
                        // parse, and the tag then falls back to the default shape.
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                    }
                }
            }


            // code
            itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.let {
                // Group rows hide the code; any other row, including one with null codeData, shows
                // it.
                it.isVisible = fundCard.codeData?.isFundGroup!=true
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.let {
                it.text = fundCard.codeData?.displayCode ?: "--"
            }

            // 内标
            updateExpandIcon(fundCard)

            // 估值
            itemView.findViewById<AppCompatTextView>(R.id.tv_valuation)?.let {
                it.text = fundCard.codeData?.fundItemDataModel?.valuationNavStr ?: "--"
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_valuation_sub)?.let {
                it.text = fundCard.codeData?.fundItemDataModel?.valuationNavPercentStr ?: "--"
            }
            // The unformatted percentage goes to calcNumberStyle together with the view, because
            // the text set just above may be the "--" fallback.
            WatchModel.calcNumberStyle(
                fundCard.codeData?.fundItemDataModel?.valuationNavPercentOriginal,
                itemView.findViewById<AppCompatTextView>(R.id.tv_valuation_sub)
            )
            // 净值
            itemView.findViewById<AppCompatTextView>(R.id.tv_nav)?.let {
                it.text = fundCard.codeData?.fundItemDataModel?.navStr ?: "--"
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub)?.let {
                it.text = fundCard.codeData?.fundItemDataModel?.navPercentStr ?: "--"
            }

            WatchModel.calcNumberStyle(
                fundCard.codeData?.fundItemDataModel?.navPercentOriginal,
                itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub)
            )
            val navDateStr = fundCard.codeData?.fundItemDataModel?.getNavDateStrFormat()
            itemView.findViewById<AppCompatTextView?>(R.id.tv_nav_sub_date)?.let {
                // A null or blank date hides the view, so the "--" fallback set next is not on
                // screen.
                it.isGone = navDateStr.isNullOrBlank()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_nav_sub_date)?.let {
                it.text = navDateStr ?: "--"
            }

            // 时间
            itemView.findViewById<AppCompatTextView>(R.id.tv_date)?.let {
                it.text = fundCard.codeData?.watchTimestampStr ?: "--"
            }
            // Passes the scroll listener to the base holder on each bind.
            bindHScrollView(scrollListener)

            itemView.findViewById<View>(R.id.view_name_plack)?.let {
                it.click {
                    // Group rows report an expand/collapse action. Other rows call performClick on
                    // the row, so a tap on the name area counts as a tap on the row.
                    if (fundCard.codeData?.isFundGroup == true) {
                        // expand or collapse the fund group
                        itemClickListener?.onCardItemClick(
                            bindingAdapterPosition,
                            CardItemClickWhich.ACTION_DEAL_FUND_EXPAND_CLICK,
                            fundCard.codeData
                        )
                    } else {
                        // fake click
                        itemView.performClick()
                    }
                }
            }

            // bindingAdapterPosition is read when the tap happens, not at bind time, so it
            // reflects later moves of the item.
            itemView.click {
                // open the fund item
                itemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_DEAL_FUND_CLICK,
                    fundCard.codeData
                )
            }


            itemView.setOnLongClickListener {
                // The arguments go out as varargs in this order: codeData, the row view twice,
                // then the shared location info.
                itemClickListener?.onCardItemClick(bindingAdapterPosition,CardItemClickWhich.ACTION_DEAL_FUND_LONG_CLICK,*arrayOf(fundCard.codeData,itemView,itemView,locationInfo))
                // Returning true consumes the long press, so no click follows it.
                return@setOnLongClickListener true
            }
            if (locationInfo ==null){
                locationInfo = ParentViewLocationInfo()
            }
            // Returning false lets every event go on to the click and long-click handling. For
            // example, a press at raw (540, 1200) leaves x=540, y=1200 for the long-click callback
            // to read.
            itemView.setOnTouchListener { _, event ->
                event?.let {
                    locationInfo?.x = it.rawX
                    locationInfo?.y = it.rawY
                }
                false
            }
        }

        /**
         * Recomputes visibility and the arrow from the card alone. An expanded group shows the up
         * icon, a collapsed one the down icon, and non-group rows keep their old image hidden.
         */
        fun updateExpandIcon(data: FundCodeCard) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_expand)?.let {
                it.isVisible = data.codeData?.isFundGroup==true
            }
            itemView.findViewById<View>(R.id.view_name_plack)?.let {
                it.isVisible = data.codeData?.isFundGroup==true
            }
            if (data.codeData?.isFundGroup==true) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_expand)?.setImageResource(
                    if (data.codeData?.isExpand==true)
                        R.drawable.icon_deal_up else R.drawable.icon_deal_down
                )
            }
        }
    }
}
