/*
 * Binds a hot-topic card that shows the topic name and an optional hot icon, and reports taps to
 * an optional listener as a main hot-topic click carrying the topic info. The binder passes its
 * current listener on every bind, so the holder keeps no listener state.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R.id

import app.topic.card.TopicHotCard

import com.drakeet.multitype.ItemViewBinder

class HotTopicCardViewBinder(clickListener: ICardItemClickListener?) :
    ItemViewBinder<TopicHotCard, HotTopicCardViewBinder.ViewHolder>() {

    /**
     * Read on each bind, so a reassigned listener takes effect for cards bound afterward.
     */
    var clickListener: ICardItemClickListener? = clickListener

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(2131558933, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: TopicHotCard) {
        holder.bindView(card, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: TopicHotCard, listener: ICardItemClickListener?) {
            // A null topicInfo or name clears the title text rather than leaving a value from a
            // recycled card.
            itemView?.findViewById<AppCompatTextView>(id.tv_title)?.let {
                it.text = card.topicInfo?.name
            }
            itemView?.findViewById<AppCompatImageView>(id.iv_hot)?.visibility =
                if (card.isShowHotIcon) View.VISIBLE else View.GONE
            // The handler is replaced on every bind and reads bindingAdapterPosition at tap time.
            itemView?.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MAIN_HOT_TOPIC_CLICK,
                    card.topicInfo
                )
            }
        }
    }
}
