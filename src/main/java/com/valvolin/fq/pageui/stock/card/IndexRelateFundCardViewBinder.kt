/*
 * Binds a related-fund row in a multitype list. The binder inflates the row and hands each card,
 * along with its own listener, to the view holder. The holder fills the name, code and section
 * texts, formats and styles the daily return, shows or hides the buy button and divider, and
 * installs the click handlers. Row clicks and buy clicks both report the fund to the listener, but
 * under different actions, and the buy action also carries the showBuyButton flag.
 */
package com.valvolin.fq.pageui.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stock.card.RelatedFundItem
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setInvisible
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * The listener is read at each bind, so replacing it affects only rows bound afterwards.
 */
class IndexRelateFundCardViewBinder(var itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<RelatedFundItem, IndexRelateFundCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(2131558965, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: RelatedFundItem) {
        holder.bindView(card, itemClickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Gives the nested list one column and a fixed size, done once per holder rather than on
         * every bind.
         */
        init {
            val mGridLayoutManager = GridLayoutManager(itemView.context, 1)
            itemView?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = mGridLayoutManager
            itemView?.findViewById<RecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        }


        fun bindView(card: RelatedFundItem, itemClickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_fund_name)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_fund_name)
                ?.apply {
                    text = card.fund?.name
                }
            itemView.findViewById<AppCompatTextView>(R.id.tv_fund_code)
                ?.apply {
                    text = card.fund?.code
                }
            val tvFundChange = itemView.findViewById<AppCompatTextView>(R.id.tv_fund_change)

            tvFundChange?.text = XbFormatUtil.formatStockPercentNum(
                card.fund?.dailyReturn, null, true, null
            )

            // The same text view and the raw daily return go to the shared styling helper after
            // the formatted text is set.
            WatchModel.calcNumberStyle(card.fund?.dailyReturn, tvFundChange)

            itemView.findViewById<AppCompatTextView>(R.id.tv_fund_section)
                ?.apply {
                    text = card.fund?.showText
                }

            if (card.showBuyButton) {
                itemView.findViewById<AppCompatTextView>(R.id.btn_buy)?.setVisible()
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.btn_buy)?.setInvisible()
            }
            itemView.findViewById<View>(R.id.view_line)?.setVisible(card.showViewLine)

            // Handlers are set again on every bind so a recycled holder reports its current card;
            // the position is read when the click happens.
            itemView.click {
                itemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_INDEX_ANALYSIS_RELATE_FUND,
                    card.fund
                )
            }

            //买入
            itemView.findViewById<AppCompatTextView>(R.id.btn_buy)
                ?.click {
                    // Passes card.showBuyButton as well, so the listener sees whether the button
                    // was meant to be shown for this card.
                    itemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_INDEX_ANALYSIS_RELATE_FUND_BT,
                        card.fund,
                        card.showBuyButton
                    )
                }


        }
    }
}
