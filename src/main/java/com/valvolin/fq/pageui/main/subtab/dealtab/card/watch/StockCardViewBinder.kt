/*
 * Renders one watched-stock row in a multitype list. The binder inflates the row layout and hands
 * each card to ViewHolder.bindView, which fills in the name, up to two tags, the code, the price,
 * the change percent and the timestamp, using "--" wherever data is missing. It then registers the
 * horizontal-scroll listener and the click and long-click handlers. A touch listener keeps saving
 * the finger's raw screen position into locationInfo, so a long click can pass along where it was
 * pressed.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.watch

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchModel
import com.valvolin.common.view.CustomHorizontalScrollView
import com.valvolin.common.view.popup.ParentViewLocationInfo
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.card.AbsHScrollViewHolder
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import app.deal.watch.card.item.StockCodeCard

/**
 * Both listeners are stored once and handed to every bind, so all rows share the same instances;
 * when a listener is null, its events are simply dropped.
 */
class StockCardViewBinder(
    private var cardItemClickListener: ICardItemClickListener?,
    private var scrollListener: CustomHorizontalScrollView.OnCustomScrollChangeListener?
) : CardViewBinder<StockCodeCard, StockCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // stock card item layout
        val view = inflater.inflate(2131559176, parent, false)
        return ViewHolder(view)
    }

    /**
     * This runs each time a holder is recycled for a new card, so bindView sets every view again,
     * including hiding tags the previous card had shown.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: StockCodeCard) {
        holder.bindView(card, cardItemClickListener, scrollListener)
    }

    class ViewHolder(itemView: View) : AbsHScrollViewHolder(itemView) {
        /**
         * This is created on the first bind and reused by later binds; the long-click handler
         * passes this same object, so the listener sees coordinates written by the touch listener.
         */
        var locationInfo: ParentViewLocationInfo? = null
        fun bindView(
            card: StockCodeCard,
            iCardItemClickListener: ICardItemClickListener?,
            scrollListener: CustomHorizontalScrollView.OnCustomScrollChangeListener?
        ) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.let {
                it.text = card.codeData?.productName ?: "--"
            }

            //取最多两个标签数据
            //标签tag1bg
            val tag = card.codeData?.tags?.getOrNull(0)
            // Only the first element of tags is used here. A null list, a missing element, or null
            // or blank text hides the view. It must be hidden explicitly because a recycled view
            // may still be VISIBLE from an earlier card.
            if (tag?.text.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.let {
                    it.visibility = View.VISIBLE
                    it.text = tag?.text ?: "--"
                }

                // A null or blank color falls back to the fixed default background drawable.
                if (tag?.color.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)
                        ?.setBackgroundResource(cn.udesk.R.drawable.shape_ffac59_2)
                } else {
                    // Color.parseColor throws on strings it can't parse, such as "#12"; that
                    // exception is caught below, and the default drawable is used instead.
                    try {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.background?.let {
                            // Only GradientDrawable backgrounds are recolored; any other
                            // background type is left as it is.
                            if (it is GradientDrawable) {
                                it.mutate()
                                it.setColor(Color.parseColor(tag?.color))
                                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.background = it
                            }

                        }
                    } catch (e: Exception) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)
                            ?.setBackgroundResource(cn.udesk.R.drawable.shape_ffac59_2)
                    }
                }
            }

            //标签tag2bg
            val tag2 = card.codeData?.tags?.getOrNull(1)
            // The second tag follows the same rules using index 1. Tags after index 1 are never
            // shown, so a list of three entries shows two.
            if (tag2?.text.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.let {
                    it.visibility = View.VISIBLE
                    it.text = tag2?.text ?: "--"
                }
                if (tag2?.color.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)
                        ?.setBackgroundResource(cn.udesk.R.drawable.shape_ffac59_2)

                } else {
                    try {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.background?.let {
                            if (it is GradientDrawable) {
                                it.mutate()
                                it.setColor(Color.parseColor(tag2?.color))
                                itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.background = it
                            }

                        }
                    } catch (e: Exception) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)
                            ?.setBackgroundResource(cn.udesk.R.drawable.shape_ffac59_2)
                    }
                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.let {
                it.text = card.codeData?.displayCode ?: "--"
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_new_price)?.let {
                it.text = card.codeData?.stockItemDataModel?.currentStr ?: "--"
            }

            // The price text is styled from the change percent, not from the price itself, so the
            // price view and the percent view get the same style decision.
            card.codeData?.stockItemDataModel?.chgPercent.let { value ->
                WatchModel.calcNumberStyle(
                    value,
                    itemView.findViewById<AppCompatTextView>(R.id.tv_new_price)
                )
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_nav)?.let {
                it.text = card.codeData?.stockItemDataModel?.chgPercentStr ?: "--"
            }
            card.codeData?.stockItemDataModel?.chgPercent.let { value ->
                WatchModel.calcNumberStyle(
                    value,
                    itemView.findViewById<AppCompatTextView>(R.id.tv_nav)
                )
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_date)?.let {
                it.text = card.codeData?.watchTimestampStr ?: "--"
            }

            // The scroll listener is handed to the base holder, so this row can take part in
            // shared horizontal scrolling.
            bindHScrollView(scrollListener)

            // bindingAdapterPosition is read when the click happens, not when the row is bound, so
            // it reflects where the row is now.
            itemView.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_DEAL_STOCK_CLICK,
                    card.codeData
                )
            }
            // The arguments are the card data, itemView twice, and locationInfo, passed as
            // varargs. Returning true consumes the long press, so the plain click handler does not
            // also fire.
            itemView.setOnLongClickListener {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition, CardItemClickWhich.ACTION_DEAL_STOCK_LONG_CLICK,
                    *arrayOf(card.codeData, itemView, itemView, locationInfo)
                )
                true
            }
            // The object is created before the touch listener below can write into it.
            if (null == locationInfo) locationInfo = ParentViewLocationInfo()
            // Each touch event stores its rawX and rawY, so by the time a long press fires,
            // locationInfo holds the last touch point. Returning false lets the event go on to the
            // click and long-click handling.
            itemView.setOnTouchListener { _, event ->
                event?.run {
                    locationInfo?.x = event.rawX
                    locationInfo?.y = event.rawY
                }
                false
            }
        }
    }
}
