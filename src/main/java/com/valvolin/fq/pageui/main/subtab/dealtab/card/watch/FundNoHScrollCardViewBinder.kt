/*
 * Binds a fund watch-list card into a RecyclerView row through a multitype ItemViewBinder.
 * onCreateViewHolder inflates the row, and onBindViewHolder passes each FundCodeData and the
 * shared click listener to ViewHolder.bindView. bindView fills the name, tag, code, net value and
 * date texts, using "--" when data is missing. It shows the expand controls only for fund groups
 * and registers click, long-click and touch listeners. The touch listener records the last raw
 * touch point in a ParentViewLocationInfo owned by the holder, and the long click passes that
 * object on, so the receiver can tell where the finger was.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.watch

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import cn.udesk.R

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.model.WatchModel
import com.valvolin.common.view.popup.ParentViewLocationInfo
import com.valvolin.fq.R.id

import com.drakeet.multitype.ItemViewBinder
import app.deal.watch.card.item.FundCodeData

/**
 * 自选基金卡片（无横滑）
 */
class FundNoHScrollCardViewBinder(
    private var cardClickListener: ICardItemClickListener?
) :
    ItemViewBinder<FundCodeData, FundNoHScrollCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: FundCodeData) {
        holder.bindView(card, iCardItemClickListener = cardClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        val itemView = inflater.inflate(
            2131558897, parent, false
        )
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Created on the first bind and then reused by later binds of this holder; the touch
         * listener writes into it and the long click sends it.
         */
        private var locationInfo: ParentViewLocationInfo? = null
        /**
         * Size bounds passed to setAutoTextSize near the end of bindView: the net value text
         * ranges from 12 to 18 and the name text from 10 to 16.
         */
        private val navMaxTextSize = 18
        private val navMinTextSize = 12
        private val nameMaxTextSize = 16
        private val nameMinTextSize = 10

        fun bindView(card: FundCodeData, iCardItemClickListener: ICardItemClickListener?) {
            val codeItem = card.codeData

            // Name
            itemView.findViewById<TextView>(id.tv_name)?.text = codeItem?.productName ?: "--"
            // A null codeItem or a null isFundGroup counts as not a group, so the expand icon and
            // the name overlay stay hidden; updateExpandIcon repeats this check.
            itemView.findViewById<AppCompatImageView>(id.iv_expand)?.isVisible =
                codeItem?.isFundGroup == true
            itemView.findViewById<View?>(id.view_name_plack)?.isVisible =
                codeItem?.isFundGroup == true

            // Tag
            val tag = codeItem?.tags?.getOrNull(0)
            // Only the first tag is shown, and the tag view is hidden when that tag is absent or
            // its text is blank.
            if (tag?.text.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView?>(id.tv_tag)?.isVisible = false
            } else {
                itemView.findViewById<AppCompatTextView?>(id.tv_tag)?.isVisible = true
                itemView.findViewById<TextView?>(id.tv_tag)?.text = tag?.text ?: "--"
                val colorStr = tag?.color
                if (colorStr.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView?>(id.tv_tag)
                        ?.setBackgroundResource(R.drawable.shape_ffac59_2)
                } else {
                    // Color.parseColor throws on a string it cannot parse, such as "red1"; the
                    // catch then falls back to the default tag drawable. A background that is not
                    // a GradientDrawable is left unchanged.
                    try {
                        val bg = itemView.findViewById<TextView?>(id.tv_tag)?.background
                        if (bg is GradientDrawable) {
                            // mutate() keeps the color change from spreading to other views that
                            // share this drawable's constant state.
                            bg.mutate()
                            bg.setColor(Color.parseColor(colorStr))
                            itemView.findViewById<TextView?>(id.tv_tag)?.background = bg
                        }
                    } catch (_: Exception) {
                        itemView.findViewById<AppCompatTextView?>(id.tv_tag)
                            ?.setBackgroundResource(R.drawable.shape_ffac59_2)
                    }
                }
            }

            // Code
            itemView.findViewById<AppCompatTextView?>(id.tv_code)?.isVisible =
                codeItem?.isFundGroup != true
            // For fund groups the line above hides this view, but its text is still set.
            itemView.findViewById<TextView?>(id.tv_code)?.text = codeItem?.displayCode ?: "--"

            // 更新展开按钮样式
            updateExpandIcon(card)

            // 数字展示
            itemView.findViewById<TextView?>(id.tv_nav)?.text =
                codeItem?.fundItemDataModel?.navStr ?: "--"
            itemView.findViewById<TextView?>(id.tv_nav_sub)?.text =
                codeItem?.fundItemDataModel?.navPercentStr ?: "--"
            WatchModel.calcNumberStyle(
                codeItem?.fundItemDataModel?.navPercentOriginal,
                itemView.findViewById(id.tv_nav_sub), null, false
            )
            val navSubDateText = codeItem?.fundItemDataModel?.getNavDateStrFormat()
            // The date view is hidden when the formatted date is null or blank, so the "--"
            // fallback only ever lands in a hidden view.
            itemView.findViewById<View?>(id.tv_nav_sub_date)?.isVisible =
                navSubDateText.isNullOrBlank().not()
            itemView.findViewById<TextView?>(id.tv_nav_sub_date)?.text =
                navSubDateText ?: "--"

            itemView.findViewById<AppCompatTextView?>(id.tv_name)?.apply {
                setAutoTextSize(nameMinTextSize, nameMaxTextSize)
            }
            itemView.findViewById<AppCompatTextView?>(id.tv_nav)?.apply {
                setAutoTextSize(navMinTextSize, navMaxTextSize)
            }

            // For a fund group, tapping the name area sends the expand action. Otherwise it calls
            // performClick on the row, so the row's ACTION_DEAL_FUND_CLICK handler runs.
            itemView.findViewById<View?>(id.view_name_plack)?.click {
                if (card.codeData?.isFundGroup == true) {
                    // bindingAdapterPosition is read when the click happens, not when the row is
                    // bound, so it reflects the row's current position.
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition, CardItemClickWhich.ACTION_DEAL_FUND_EXPAND_CLICK, card.codeData
                    )
                } else {
                    itemView.performClick()
                }
            }
            itemView.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition, CardItemClickWhich.ACTION_DEAL_FUND_CLICK, card.codeData
                )
            }
            itemView.setOnLongClickListener {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition, CardItemClickWhich.ACTION_DEAL_FUND_LONG_CLICK, *arrayOf(
                        card.codeData,
                        itemView,  // 布局最外层视图
                        itemView,
                        locationInfo
                    )
                )
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }


            // Listeners are set again on every bind, but the location holder is created only once.
            if (locationInfo == null) {
                locationInfo = ParentViewLocationInfo()
            }
            itemView.setOnTouchListener { v, event ->
                event?.let {
                    locationInfo?.x = it.rawX
                    locationInfo?.y = it.rawY
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still receive it.
                false
            }
        }

        /**
         * Shows the up arrow when isExpand is true and the down arrow when it is false or null.
         * The icon is only changed for fund groups.
         */
        fun updateExpandIcon(card: FundCodeData) {
            val codeItem = card.codeData
            itemView.findViewById<AppCompatImageView?>(id.iv_expand)?.isVisible = codeItem?.isFundGroup == true
            itemView.findViewById<View?>(id.view_name_plack)?.isVisible = codeItem?.isFundGroup == true
            if (codeItem?.isFundGroup == true) {
                itemView.findViewById<AppCompatImageView?>(id.iv_expand)?.setImageResource(
                    if (codeItem.isExpand == true) R.drawable.icon_deal_up else R.drawable.icon_deal_down
                )
            }
        }
    }
}
