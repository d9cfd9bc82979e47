/*
 * Binds DealFundCard items in a multitype RecyclerView list to a fund card layout.
 * onCreateViewHolder inflates item_topic_fund_card for each holder, and onBindViewHolder hands the
 * model and the current itemClickListener to ViewHolder.bindView. bindView copies the fund's name,
 * code, one-year return and reason into the views, and sets a click handler that reports the
 * position, the fund click action and the fund data. The listener is read at bind time, so
 * replacing itemClickListener only affects rows bound after that.
 */
package com.valvolin.fq.pageui.topic.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.course.card.DealFundCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchModel
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class TopicFundCardViewBinder(
	var itemClickListener: ICardItemClickListener?
) : ItemViewBinder<DealFundCard, TopicFundCardViewBinder.ViewHolder>()
{
	override fun onBindViewHolder(holder: ViewHolder, model: DealFundCard)
	{
		holder.bindView(model, itemClickListener)
	}
	
	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder
	{
		val v = inflater.inflate(R.layout.item_topic_fund_card, parent, false)
		return ViewHolder(v)
	}
	
	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
	{
		fun bindView(model: DealFundCard, itemClickListener: ICardItemClickListener?)
		{
			// A card without fundData is skipped entirely: the method returns before touching any
			// view or setting a click handler.
			val fundData = model.fundData ?: return
			itemView.findViewById<AppCompatTextView>(R.id.tv_product_name)?.text = fundData.productName
			// The code is wrapped in full-width parentheses, for example displayCode 110011 shows
			// as （110011）.
			itemView.findViewById<AppCompatTextView>(R.id.tv_product_code)?.text = "（${fundData.displayCode}）"
			// A null, empty or whitespace-only return string shows the placeholder -- instead.
			if (fundData.oneYearReturnStr.isNullOrBlank())
			{
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_percent)?.text = "--"
			}
			else
			{
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_percent)?.text = fundData.oneYearReturnStr
			}
			// This runs after the text is set and passes the numeric oneYearReturn rather than its
			// string form, so calcNumberStyle gets the number even when the view shows --.
			WatchModel.calcNumberStyle(fundData.oneYearReturn, itemView.findViewById(R.id.tv_product_percent))
			// With no reason, the row is set to GONE so it takes no space. Otherwise it is made
			// VISIBLE again, because a recycled holder may have hidden it for an earlier card.
			if (model.reason.isNullOrBlank())
			{
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_desc)?.visibility = View.GONE
			}
			else
			{
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_desc)?.visibility = View.VISIBLE
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_desc)?.text = model.reason
			}
			// The lambda captures this bind's fundData and listener, while bindingAdapterPosition
			// is read when the click happens.
			itemView.click {
				// 294: click type code for a fund card
				itemClickListener?.onCardItemClick(
					bindingAdapterPosition,
					CardItemClickWhich.ACTION_TOPIC_DETAIL_PAGE_FUND_CLICK,
					fundData
				)
			}
		}
	}
}
