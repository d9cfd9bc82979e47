/*
 * Binds TopicInfoCard items in a multitype RecyclerView list to a topic card that shows a cover
 * image, name, formatted participant count and description. onCreateViewHolder inflates the layout
 * by its numeric resource id, and onBindViewHolder hands the model and the current listener to
 * ViewHolder.bindView. bindView fills the views and registers a click handler that reports the row
 * position, the topic list click action and the topic info.
 */
package com.valvolin.fq.pageui.topic.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.course.card.TopicInfoCard
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class TopicInfoCardViewBinder(
	var itemClickListener: ICardItemClickListener?
) : ItemViewBinder<TopicInfoCard, TopicInfoCardViewBinder.ViewHolder>()
{
	override fun onBindViewHolder(holder: ViewHolder, model: TopicInfoCard)
	{
		holder.bindView(model, itemClickListener)
	}
	
	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder
	{
		val v = inflater.inflate(2131559223, parent, false)
		return ViewHolder(v)
	}
	
	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
	{
		fun bindView(model: TopicInfoCard, itemClickListener: ICardItemClickListener?)
		{
			// A card without topicInfo returns early, leaving the views and the click handler
			// untouched for this bind.
			val topicViewInfo = model.topicInfo ?: return
			itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(topicViewInfo.imageUrl)
			itemView.findViewById<AppCompatTextView>(R.id.tv_topic_name)?.text = topicViewInfo.name
			// participantsCount goes through XbFormatUtil.formatMembersNum, and the result is
			// inserted into the xb_group_members_member_text string resource as its format
			// argument.
			itemView.findViewById<AppCompatTextView>(R.id.tv_topic_count)?.text =
				itemView.context.getString(
					R.string.xb_group_members_member_text,
					XbFormatUtil.formatMembersNum(topicViewInfo.participantsCount)
				)
			itemView.findViewById<AppCompatTextView>(R.id.tv_topic_desc)?.text = topicViewInfo.description
			// Unlike the other topic cards, the position passed here is adapterPosition, read when
			// the click happens.
			itemView.click {
				// 192: click type code for a topic card
				itemClickListener?.onCardItemClick(
					adapterPosition,
					CardItemClickWhich.ACTION_TOPIC_LIST_ITEM_CLICK,
					topicViewInfo
				)
			}
		}
	}
}
