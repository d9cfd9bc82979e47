/*
 * Binds a ResponsibleInfo into a RecyclerView card that shows one fund a manager is responsible
 * for: its name, code, type tag, one-year return and career return. Each return is formatted into
 * text, and then the raw value is passed with its view to WatchModel.calcNumberStyle for styling.
 * A tap anywhere on the card is reported to the listener.
 */
package com.valvolin.fq.pageui.stock.card.fundmanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import fund.manager.holder.ResponsibleInfo
import com.drakeet.multitype.ItemViewBinder

class FundManagerResponsibleCardViewBinder(val clickListener: ICardItemClickListener?) :
    ItemViewBinder<ResponsibleInfo, FundManagerResponsibleCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(2131558892, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, data: ResponsibleInfo) {
        holder.bindView(data,clickListener)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(cardData: ResponsibleInfo, cardItemClickListener: ICardItemClickListener?) {
            // Every field is read through responsible?, so a null responsible gives null text to
            // each view instead of throwing.
            itemView.findViewById<AppCompatTextView>(R.id.tv_fund_name)?.text = cardData.responsible?.fundName
            itemView.findViewById<AppCompatTextView>(R.id.tv_fund_code)?.text = cardData.responsible?.fundCode
            itemView.findViewById<TextView>(R.id.tv_fund_manager_tag)?.text = cardData.responsible?.fundType
            itemView.findViewById<AppCompatTextView>(R.id.tv_one_year)?.text =
                XbFormatUtil.scaleStockPercentNum(cardData.responsible?.yearReturn, isShowAdd = true)
            // Styling runs after the text is set and uses the raw yearReturn, not the formatted
            // string.
            WatchModel.calcNumberStyle(cardData.responsible?.yearReturn,itemView.findViewById<AppCompatTextView>(R.id.tv_one_year), isSetTextBold = false)
            itemView.findViewById<AppCompatTextView>(R.id.tv_return_rate)?.text =
                XbFormatUtil.scaleStockPercentNum(cardData.responsible?.careerReturn, isShowAdd = true)
            WatchModel.calcNumberStyle(cardData.responsible?.careerReturn,itemView.findViewById<AppCompatTextView>(R.id.tv_return_rate), isSetTextBold = false)
            // The whole card is the click target. The lambda captures this bind's cardData and
            // sends responsible with ACTION_ITEM_CLICK, so the listener can receive a null
            // payload.
            itemView.click {
                cardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ITEM_CLICK,
                    cardData.responsible
                )
            }
        }
    }
}
