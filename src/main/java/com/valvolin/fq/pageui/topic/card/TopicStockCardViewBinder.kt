/*
 * Binds DealStockCard items in a multitype RecyclerView list to a stock card showing name, code,
 * current price, change percent and an optional reason. onCreateViewHolder inflates
 * item_topic_stock_card for each holder, and each bind passes the model and the current
 * itemClickListener to ViewHolder.bindView. bindView fills the views from stockData and gives
 * chgPercent to WatchModel.calcNumberStyle with both the price view and the percent view. It then
 * sets a click handler that reports the position, the stock click action and the stock data.
 */
package com.valvolin.fq.pageui.topic.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.course.card.DealStockCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchModel
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class TopicStockCardViewBinder(
	var itemClickListener: ICardItemClickListener?
) : ItemViewBinder<DealStockCard, TopicStockCardViewBinder.ViewHolder>()
{
	override fun onBindViewHolder(holder: ViewHolder, model: DealStockCard)
	{
		holder.bindView(model, itemClickListener)
	}
	
	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder
	{
		val v = inflater.inflate(R.layout.item_topic_stock_card, parent, false)
		return ViewHolder(v)
	}
	
	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
	{
		fun bindView(model: DealStockCard, itemClickListener: ICardItemClickListener?)
		{
			// The method returns before touching any view when stockData is null, so no click
			// handler is set for that bind either.
			val stockData = model.stockData ?: return
			itemView.findViewById<AppCompatTextView>(R.id.tv_product_name)?.text = stockData.name
			// The code is wrapped in full-width parentheses, for example 600000 shows as （600000）.
			itemView.findViewById<AppCompatTextView>(R.id.tv_product_code)?.text = "（${stockData.code}）"
			// A null or blank currentStr shows the -- placeholder.
			if (stockData.currentStr.isNullOrBlank())
			{
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_price)?.text = "--"
			}
			else
			{
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_price)?.text = stockData.currentStr
			}
			// The price view is handed chgPercent, not the price, so both calcNumberStyle calls
			// receive the same number.
			WatchModel.calcNumberStyle(stockData.chgPercent, itemView.findViewById(R.id.tv_product_price))
			// A null or blank chgPercentStr also falls back to --.
			if (stockData.chgPercentStr.isNullOrBlank())
			{
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_percent)?.text = "--"
			}
			else
			{
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_percent)?.text = stockData.chgPercentStr
			}
			WatchModel.calcNumberStyle(stockData.chgPercent, itemView.findViewById(R.id.tv_product_percent))
			// With no reason, the row is set to GONE. Otherwise it is made VISIBLE again, since a
			// recycled holder may have hidden it for an earlier card.
			if (model.reason.isNullOrBlank())
			{
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_desc)?.visibility = View.GONE
			}
			else
			{
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_desc)?.visibility = View.VISIBLE
				itemView.findViewById<AppCompatTextView>(R.id.tv_product_desc)?.text = model.reason
			}
			// The lambda captures this bind's stockData and listener, and bindingAdapterPosition
			// is read at click time.
			itemView.click {
				// 295: click type code for a stock card
				itemClickListener?.onCardItemClick(
					bindingAdapterPosition,
					CardItemClickWhich.ACTION_TOPIC_DETAIL_PAGE_STOCK_CLICK,
					stockData
				)
			}
		}
	}
}
