/*
 * Binds TopicToolsInfo items in a multitype RecyclerView list to a tools card showing a cover
 * image, title and subtitle. onCreateViewHolder inflates item_topic_tools_card for each holder,
 * and onBindViewHolder passes the model with the current itemClickListener to ViewHolder.bindView.
 * Unlike the other topic binders, bindView has no null guard because it binds the model itself.
 * Its click handler reports the generic item click action with the whole model.
 */
package com.valvolin.fq.pageui.topic.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.TopicToolsInfo
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class TopicToolsViewBinder(
	var itemClickListener: ICardItemClickListener?
) : ItemViewBinder<TopicToolsInfo, TopicToolsViewBinder.ViewHolder>()
{
	override fun onBindViewHolder(holder: ViewHolder, model: TopicToolsInfo)
	{
		holder.bindView(model, itemClickListener)
	}
	
	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder
	{
		val v = inflater.inflate(R.layout.item_topic_tools_card, parent, false)
		return ViewHolder(v)
	}
	
	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
	{
		fun bindView(model: TopicToolsInfo, itemClickListener: ICardItemClickListener?)
		{
			// Each view is looked up on every bind, and each ?. skips a view that the layout
			// lacks.
			itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(model.imageUrl)
			itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = model.title
			itemView.findViewById<AppCompatTextView>(R.id.tv_sub_title)?.text = model.subTitle
			// The lambda reports this bind's model, and the position is read when the click
			// happens.
			itemView.click {
				// 39: click type code for a tools card
				itemClickListener?.onCardItemClick(
					bindingAdapterPosition,
					CardItemClickWhich.ACTION_ITEM_CLICK,
					model
				)
			}
		}
	}
}
