/*
 * Shows one stock quote card inside a RecyclerView through a MultiType ItemViewBinder.
 * onCreateViewHolder inflates the card layout, and onBindViewHolder hands each StockCodeData and
 * the current listener to ViewHolder.bindView. bindView fills the name, up to two tags, a notice
 * tag, the code, the price and the change percent, and colors the tag and change backgrounds. It
 * then wires a click and a long press that report back through the listener, and flashes the card
 * background when the data carries a diff. Binding changes the data it is given: diff is reset to
 * zero, so each change flashes only once.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.watch

import app.deal.watch.card.item.StockCodeData

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.udesk.R

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.model.WatchModel
import com.valvolin.common.view.popup.ParentViewLocationInfo
import com.valvolin.fq.R.id
import com.valvolin.xpopup.XPopup as PopupHelper

import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * cardClickListener is a var that is read on every bind, so swapping it affects only cards bound
 * after the swap.
 */
class StockNoHScrollCardViewBinder(
    var cardClickListener: ICardItemClickListener?
) : ItemViewBinder<StockCodeData, StockNoHScrollCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        card: StockCodeData
    ) {
        holder.bindView(card, cardClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the returned view itself.
        val view = inflater.inflate(2131559185, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * These are min and max pairs for setAutoTextSize further down, always passed min first,
         * e.g. name 10 to 16.
         */
        val nameMaxTextSize = 16
        val nameMinTextSize = 10
        val priceMaxTextSize = 18
        val priceMinTextSize = 12
        val navMaxTextSize = 18
        val navMinTextSize = 12
        /**
         * This stays null until the end of the first bind, then the same instance is reused for
         * every later bind of this holder.
         */
        var locationInfo: ParentViewLocationInfo? = null

        fun bindView(
            card: StockCodeData,
            cardClickListener: ICardItemClickListener?
        ) {
            // A missing codeData or productName shows the placeholder "--".
            itemView.findViewById<AppCompatTextView>(id.tv_name)?.let {
                it.text = card.codeData?.productName ?: "--"
            }
            // getOrNull yields null when there are fewer tags than needed, so a card with one tag
            // hides tv_tag2 instead of throwing.
            val tag0 = card.codeData?.tags?.getOrNull(0)
            // Visibility is set in both branches because holders are recycled, and a tag hidden
            // for one stock would otherwise stay hidden for the next.
            if (tag0?.text.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(id.tv_tag)?.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(id.tv_tag)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(id.tv_tag)?.text = tag0?.text ?: "--"
                val color = tag0?.color
                if (color.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(id.tv_tag)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                } else {
                    try {
                        val tvTag = itemView.findViewById<TextView>(id.tv_tag)
                        val background = tvTag?.background
                        if (background is GradientDrawable) {
                            // mutate keeps the color change on this view's drawable, so other
                            // cards inflated from the same resource keep their own color.
                            background.mutate()
                            background.setColor(Color.parseColor(color))
                            itemView.findViewById<TextView>(id.tv_tag)?.background = background
                        }
                    } catch (e: Exception) {
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // read, such as "#12", which lands here and restores the default tag
                        // drawable.
                        itemView.findViewById<AppCompatTextView>(id.tv_tag)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                    }
                }
            }

            // The second tag follows the same rules as the first, applied to tv_tag2.
            val tag1 = card.codeData?.tags?.getOrNull(1)
            if (tag1?.text.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(id.tv_tag2)?.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(id.tv_tag2)?.visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(id.tv_tag2)?.text =
                    tag1?.text ?: "--"
                val color = tag1?.color
                if (color.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(id.tv_tag2)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                } else {
                    try {
                        val tvTag2 = itemView.findViewById<TextView>(id.tv_tag2)
                        val background = tvTag2?.background
                        if (background is GradientDrawable) {
                            background.mutate()
                            background.setColor(Color.parseColor(color))
                            itemView.findViewById<TextView>(id.tv_tag2)?.background = background
                        }
                    } catch (e: Exception) {
                        itemView.findViewById<AppCompatTextView>(id.tv_tag2)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                    }
                }
            }

            // The notice tag takes its text from the data but always uses a fixed background
            // drawable.
            val tagNotice = card.codeData?.noticeTag
            if (tagNotice.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(id.tv_tag_notice)?.visibility =
                    View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(id.tv_tag_notice)?.visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(id.tv_tag_notice)?.text = tagNotice
                itemView.findViewById<AppCompatTextView>(id.tv_tag_notice)
                    ?.setBackgroundResource(R.drawable.shape_ff5959_2)
            }

            itemView.findViewById<AppCompatTextView>(id.tv_code)?.text =
                card.codeData?.displayCode ?: "--"
            itemView.findViewById<AppCompatTextView>(id.tv_new_price)?.text =
                card.codeData?.stockItemDataModel?.currentStr ?: "--"
            WatchModel.calcNumberStyle(
                card.codeData?.stockItemDataModel?.chgPercent,
                itemView.findViewById<AppCompatTextView>(id.tv_new_price)
            )
            itemView.findViewById<AppCompatTextView>(id.tv_nav)?.text =
                card.codeData?.stockItemDataModel?.chgPercentStr ?: "--"
            val stockStatus =
                WatchModel.calcNumberStyle(card.codeData?.stockItemDataModel?.chgPercent)
            // The status maps to a color resource: 3 gives xbc_green, 2 gives xbc_red, and any
            // other value gives xbc_g3.
            val color = when (stockStatus) {
                3 -> R.color.xbc_green
                2 -> R.color.xbc_red
                else -> R.color.xbc_g3
            }
            // ColorUtils.getColor turns the resource id into a color int; if anything here throws,
            // tv_nav falls back to shape_g3_4.
            try {
                val navView = itemView.findViewById<TextView>(id.tv_nav)
                val background = navView?.background
                if (background is GradientDrawable) {
                    background.mutate()
                    background.setColor(ColorUtils.getColor(color))
                    itemView.findViewById<TextView>(id.tv_nav)?.background = background
                }
            } catch (e: Exception) {
                itemView.findViewById<AppCompatTextView>(id.tv_nav)
                    ?.setBackgroundResource(R.drawable.shape_g3_4)
            }

            itemView.findViewById<AppCompatTextView>(id.tv_name)?.let {
                it.setAutoTextSize(nameMinTextSize, nameMaxTextSize)
            }
            itemView.findViewById<AppCompatTextView>(id.tv_new_price)?.let {
                it.setAutoTextSize(priceMinTextSize, priceMaxTextSize)
            }
            itemView.findViewById<AppCompatTextView>(id.tv_nav)?.let {
                it.setAutoTextSize(navMinTextSize, navMaxTextSize)
            }
            // bindingAdapterPosition is read when the click happens, not at bind time, so the
            // listener gets the card's current position.
            itemView.click {
                // 252: click type for a plain card click
                cardClickListener?.onCardItemClick(
                    bindingAdapterPosition, CardItemClickWhich.ACTION_DEAL_STOCK_CLICK,
                    card.codeData
                )
            }
            PopupHelper.fixLongClick(itemView)
            // A new popup builder anchored at this card is made on each bind and passed to the
            // listener only on a long press.
            val popupRefresh = PopupHelper.Builder(itemView.context)
            popupRefresh.atView(itemView)
            itemView.setOnLongClickListener {
                // 291: click type for a long press opening the detail popup
                cardClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_DEAL_STOCK_LONG_CLICK,
                    card.codeData,
                    itemView,
                    itemView,
                    locationInfo,
                    popupRefresh
                )
                // Returning true consumes the long press, so the plain click handler does not also
                // fire after it.
                true
            }
            if (null == locationInfo) {
                locationInfo = ParentViewLocationInfo()
            }

            // diff is cleared after it is played, so rebinding the same data, for example after
            // scrolling back, does not flash again.
            playDiffAnimation(itemView.findViewById(id.bg_background), card.codeData?.diff)
            card.codeData?.diff = 0.0
        }

        /**
         * With diff null or 0.0 nothing changes. Otherwise the sign picks the rising or falling
         * background, e.g. 0.4 rising and -0.4 falling, and the view's alpha runs 0 to 1 and back
         * to 0 over 1000 ms, peaking midway and ending invisible.
         */
        fun playDiffAnimation(target: View, diff: Double?) {
            if (diff == null || diff == 0.0) return
            if (diff > 0) {
                target.setBackgroundResource(2131230882)// 上涨
            } else {
                target.setBackgroundResource(2131230860)// 下跌
            }
            val animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 0f)
            animator.duration = 1000
            animator.start()
        }
    }
}
