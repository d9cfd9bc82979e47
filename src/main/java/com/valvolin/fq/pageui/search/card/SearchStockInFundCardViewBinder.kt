/*
 * Binds a search-result card for a fund linked to a stock. The card shows the fund's name, code,
 * first tag, holding ratio and an optional follow button. In the MultiType binder,
 * onCreateViewHolder inflates the row layout and onBindViewHolder hands each card to
 * ViewHolder.bindView. bindView fills the views from card.stockFund and reports taps back through
 * the listener as an action constant plus that stockFund. updateFollowButton is driven by
 * bindView, but it can also be called alone to refresh just the follow state.
 */
package com.valvolin.fq.pageui.search.card

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import search.result.card.SearchStockFundHolder
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.fq.R.id
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * The listener is a nullable var read on every bind, so replacing it only affects rows bound
 * afterwards; a null listener makes taps do nothing.
 */
class SearchStockInFundCardViewBinder(var iCardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<SearchStockFundHolder, SearchStockInFundCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: SearchStockFundHolder) {
        holder.bindView(card, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return ViewHolder(inflater.inflate(2131559154, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(
            card: SearchStockFundHolder,
            iCardItemClickListener: ICardItemClickListener?
        ) {
            // When stockFund is null the texts are reset to placeholders and the tag and follow
            // button are hidden. The click listeners below are still attached.
            card.stockFund?.let { stockFund ->
                itemView.findViewById<AppCompatTextView>(id.tv_name)?.text =
                    if (stockFund.fundName == null) "--" else stockFund.fundName
                // Only the first tag is used, and this let runs even when tags is null. A missing
                // list, an empty list or blank text all hide the tag view.
                stockFund.tags?.getOrNull(0).let {
                    if (it?.text.isNullOrBlank()) {
                        itemView.findViewById<AppCompatTextView>(id.tv_tag)?.visibility = View.GONE
                    } else {
                        itemView.findViewById<AppCompatTextView>(id.tv_tag)?.visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(id.tv_tag)?.text = it?.text ?: "--"
                        // A blank colour falls back to the default tag background resource.
                        if (it?.color.isNullOrBlank()) {
                            itemView.findViewById<AppCompatTextView>(id.tv_tag)?.setBackgroundResource(
                                R.drawable.shape_ffac59_2
                            )
                        } else {
                            // Color.parseColor throws on a malformed string, which lands in the
                            // catch and restores the default background. A background that is not
                            // a GradientDrawable is left as it is.
                            try {
                                val background = itemView.findViewById<AppCompatTextView>(id.tv_tag)?.background
                                if (background is GradientDrawable) {
                                    // mutate keeps the colour change from leaking into other views
                                    // that share this drawable's constant state.
                                    background.mutate()
                                    background.setColor(Color.parseColor(it?.color))
                                    itemView.findViewById<AppCompatTextView>(id.tv_tag)?.background =
                                        background
                                }
                            } catch (e: Exception) {
                                itemView.findViewById<AppCompatTextView>(id.tv_tag)?.setBackgroundResource(
                                    R.drawable.shape_ffac59_2
                                )
                            }
                        }
                    }
                }
                itemView.findViewById<TextView>(id.tv_code)?.text =
                    if (stockFund.fundCode == null) "--" else stockFund.fundCode
                itemView.findViewById<AppCompatTextView>(id.tv_hold_stock)?.setTextBold()
                // The ratio gets a percent suffix before it goes into the string resource, so a
                // ratio of 12.5 is inserted as "12.5%".
                itemView.findViewById<TextView>(id.tv_hold_stock)?.text =
                    StringUtils.getString(2131887597, "${stockFund.ratio}%")
                // The follow button is shown only when following is enabled, and its selected
                // state and label then come from followStatus.
                if (stockFund.isEnableFollow) {
                    itemView.findViewById<AppCompatTextView>(id.btn_follow)?.setVisible()
                    updateFollowButton(stockFund.followStatus)
                } else {
                    itemView.findViewById<AppCompatTextView>(id.btn_follow)?.setGone()
                }
            } ?: run {
                itemView.findViewById<AppCompatTextView>(id.tv_name)?.text = "--"
                itemView.findViewById<AppCompatTextView>(id.tv_tag)?.visibility = View.GONE
                itemView.findViewById<TextView>(id.tv_code)?.text = "--"
                itemView.findViewById<TextView>(id.tv_hold_stock)?.text = "--"
                itemView.findViewById<AppCompatTextView>(id.btn_follow)?.setGone()
            }

            // bindingAdapterPosition is read when the tap happens, not at bind time, so it
            // reflects the row's current position. The payload may be null when the card had no
            // stockFund.
            itemView.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_SEARCH_RESULT_STOCK_IN_FUND_CLICK,
                    card.stockFund
                )
            }
            itemView.findViewById<AppCompatTextView>(id.btn_follow)?.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_SEARCH_RESULT_STOCK_IN_FUND_FOLLOW_CLICK,
                    card.stockFund
                )
            }
        }

        /**
         * Only status 1 counts as followed (selected, with the cancel label). Every other value,
         * including 0 or an unknown code, shows the unselected follow label.
         */
        fun updateFollowButton(status: Int) {
            when (status) {
                1 -> { //已关注
                    itemView.findViewById<AppCompatTextView>(id.btn_follow)?.isSelected = true
                    itemView.findViewById<AppCompatTextView>(id.btn_follow)?.setText(R.string.deal_search_type_follow_cancel_btn)
                }
                else -> { //未关注
                    itemView.findViewById<AppCompatTextView>(id.btn_follow)?.isSelected = false
                    itemView.findViewById<AppCompatTextView>(id.btn_follow)?.setText(R.string.deal_search_type_follow_btn)
                }
            }
        }
    }
}
