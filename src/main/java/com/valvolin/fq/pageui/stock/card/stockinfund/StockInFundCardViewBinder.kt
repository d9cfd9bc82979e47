/*
 * Renders one search-result card for a fund that holds a stock, filling in the name, tag, code,
 * holding ratio, one-year return and an optional follow button from a StockInFundHolder. The
 * binder inflates a fixed layout. On each bind it passes the card and its stored listener to
 * ViewHolder.bindView, which looks up each view by id and writes the model's fields into it. Taps
 * on the card or on the follow button go back through the same listener with different action
 * codes. updateFollowButton can also be called on its own to refresh just the follow state.
 */
package com.valvolin.fq.pageui.stock.card.stockinfund

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.fund.stockinfund.StockInFundHolder
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.fq.R.id
import com.drakeet.multitype.ItemViewBinder

/**
 * The listener is nullable; when it is null, taps report nothing.
 */
class StockInFundCardViewBinder(private var clickListener: ICardItemClickListener?) :
    ItemViewBinder<StockInFundHolder, StockInFundCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: StockInFundHolder) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // stock-in-fund card layout
        val layoutId = 2131559181
        // attachToRoot is false so that RecyclerView adds the view itself; the parent only
        // supplies layout params.
        return ViewHolder(inflater.inflate(layoutId, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindView(card: StockInFundHolder, clickListener: ICardItemClickListener?) {
            val data = card.stockInFundModel
            // When the model is null, none of the text or visibility below is written, but the
            // text sizing and click wiring after this block still run.
            if (data != null) {
                itemView.findViewById<AppCompatTextView>(id.tv_name)?.setTextBold()
                itemView.findViewById<AppCompatTextView>(id.tv_name)?.text = data.fundName ?: "--"

                // Only the first tag is used; a missing list, an empty list or blank tag text all
                // hide the tag view.
                val tag = data.tags?.getOrNull(0)
                if (tag?.text.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(id.tv_tag)?.visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(id.tv_tag)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(id.tv_tag)?.text = tag?.text ?: "--"
                    if (tag?.color.isNullOrBlank()) {
                        itemView.findViewById<AppCompatTextView>(id.tv_tag)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                    } else {
                        // mutate gives this view its own drawable state, so recolouring does not
                        // tint other views built from the same drawable. A background that is not
                        // a GradientDrawable is left as it is. Color.parseColor throws on a string
                        // it cannot read, such as "red-ish", and the catch then falls back to the
                        // default tag drawable.
                        try {
                            val background = itemView.findViewById<AppCompatTextView>(id.tv_tag)?.background
                            if (background is GradientDrawable) {
                                background.mutate()
                                background.setColor(Color.parseColor(tag?.color))
                                itemView.findViewById<AppCompatTextView>(id.tv_tag)?.background = background
                            }
                        } catch (e: Exception) {
                            itemView.findViewById<AppCompatTextView>(id.tv_tag)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                        }
                    }
                }

                itemView.findViewById<AppCompatTextView>(id.tv_code)?.text = data.fundCode ?: "--"

                itemView.findViewById<AppCompatTextView>(id.tv_hold_stock)?.setTextBold()
                // A null ratio shows "--%"; a ratio of 3.41 shows "3.41%".
                itemView.findViewById<AppCompatTextView>(id.tv_hold_stock)?.text = "${data.ratio ?: "--"}%"

                itemView.findViewById<AppCompatTextView>(id.tv_one_year_return)?.setTextBold()
                var syl1N = "--"
                // For example, 12.5 becomes "12.5%", and null gives "--" without a percent sign.
                syl1N = if (data.syl1N != null) {
                    "${data.syl1N ?: "--"}%"
                } else {
                    "--"
                }
                // A null return counts as 0.0 here, so only positive values get a plus: 12.5 shows
                // "+12.5%", -3.2 stays "-3.2%", and 0.0 stays "0.0%".
                if ((data.syl1N ?: 0.0) > 0.0) syl1N = "+$syl1N"

                itemView.findViewById<AppCompatTextView>(id.tv_one_year_return)?.text = syl1N
                WatchModel.calcNumberStyle(
                    data.syl1N,
                    itemView.findViewById<AppCompatTextView>(id.tv_one_year_return),
                    isSetTextBold = false
                )

                // The follow button appears only when the model allows following; its selected
                // state and label then come from followStatus.
                if (data.isEnableFollow) {
                    itemView.findViewById<AppCompatTextView>(id.btn_follow)?.setVisible()
                    updateFollowButton(data.followStatus)
                } else {
                    itemView.findViewById<AppCompatTextView>(id.btn_follow)?.setGone()
                }
            }

            itemView.findViewById<AppCompatTextView>(id.tv_name)?.setAutoTextSize(10, 14)
            itemView.findViewById<AppCompatTextView>(id.tv_hold_stock)?.setAutoTextSize(12, 15)
            itemView.findViewById<AppCompatTextView>(id.tv_one_year_return)?.setAutoTextSize(12, 15)

            // bindingAdapterPosition is read when the tap happens, not at bind time, so it gives
            // the item's current place in the adapter; the model passed along may be null.
            itemView.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_SEARCH_RESULT_STOCK_IN_FUND_CLICK, card.stockInFundModel)
            }
            itemView.findViewById<AppCompatTextView>(id.btn_follow)?.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_SEARCH_RESULT_STOCK_IN_FUND_FOLLOW_CLICK, card.stockInFundModel)
            }
        }

        fun updateFollowButton(followStatus: Int) {
            // Only status 1 counts as followed and shows the selected button with the cancel
            // label; any other value, such as 0, shows the unselected follow label.
            if (followStatus == 1) {
                itemView.findViewById<AppCompatTextView>(id.btn_follow)?.isSelected = true
                itemView.findViewById<AppCompatTextView>(id.btn_follow)?.setText(R.string.deal_search_type_follow_cancel_btn)
            } else {
                itemView.findViewById<AppCompatTextView>(id.btn_follow)?.isSelected = false
                itemView.findViewById<AppCompatTextView>(id.btn_follow)?.setText(R.string.deal_search_type_follow_btn)
            }
        }
    }
}
