/*
 * Renders an EtfInfoHolder as a list card for a MultiType adapter, following the same
 * create-then-bind path as the industry card. bindView sets bold and DIN typefaces, then fills
 * name, code, current price, change percent and premium rate from etfDataInfo, using "--" for
 * missing values. It styles the numeric views through WatchModel.calcNumberStyle and reports a tap
 * as ACTION_ITEM_CLICK with the etfDataInfo.
 */
package com.valvolin.fq.pageui.etf.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.WatchModel
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.card.MainTabTrainingCourseCardViewBinder
import app.etf.card.EtfInfoHolder
import com.drakeet.multitype.ItemViewBinder

/**
 * Each bind reads the listener's current value; a null listener makes taps do nothing.
 */
class ETFSpecialCardViewBinder(var clickListener: ICardItemClickListener?): ItemViewBinder<EtfInfoHolder, ETFSpecialCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: EtfInfoHolder
    ) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The view is inflated without attaching to parent; the RecyclerView adds it later.
        val view = inflater.inflate(2131558862, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : MainTabTrainingCourseCardViewBinder.ViewHolder(itemView) {
        /**
         * Each lookup is null-safe, so a missing id in the layout skips only that view.
         */
        fun bindView(card: EtfInfoHolder, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.let {
                it.setTextBold()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_current)?.let {
                it.setTextBold()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent)?.let {
                it.setTextBold()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_premium)?.let {
                it.setTextBold()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_current)?.let {
                it.setDinTTF()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent)?.let {
                it.setDinTTF()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_premium)?.let {
                it.setDinTTF()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.let {
                it.text = card.etfDataInfo?.name ?: "--"
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.let {
                it.text = card.etfDataInfo?.code ?: "--"
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_current)?.let {
                it.text = card.etfDataInfo?.currentStr ?: "--"
            }
            // The current price is styled from chgPercent rather than from its own value, so it
            // takes the same style as the change percent view.
            WatchModel.calcNumberStyle(card.etfDataInfo?.chgPercent, itemView.findViewById<AppCompatTextView>(R.id.tv_current), null, false)
            itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent)?.let {
                it.text = card.etfDataInfo?.chgPercentStr ?: "--"
            }
            WatchModel.calcNumberStyle(card.etfDataInfo?.chgPercent, itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent), null, false)
            itemView.findViewById<AppCompatTextView>(R.id.tv_premium)?.let {
                it.text = card.etfDataInfo?.premiumRateStr ?: "--"
            }
            // The premium view is styled from the numeric premiumRate, independently of the change
            // percent.
            WatchModel.calcNumberStyle(card.etfDataInfo?.premiumRate, itemView.findViewById<AppCompatTextView>(R.id.tv_premium), null, false)
            itemView.click {
                // This card reports ACTION_ITEM_CLICK, unlike the industry card's
                // ACTION_ETF_CLICK, so a shared listener can tell the two card types apart.
                listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, card.etfDataInfo)
            }
        }
    }
}
