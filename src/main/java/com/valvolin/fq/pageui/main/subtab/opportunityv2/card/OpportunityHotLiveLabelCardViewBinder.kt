/*
 * Binds the header row of the hot-live section: a bold label and a "more" text whose clicks are
 * reported to the listener. The multitype binder inflates item_opp_hot_live_label_card and, on
 * each bind, passes the PlaceholderModel and the listener to the holder. The holder takes no
 * displayed content from the model.
 */
package com.valvolin.fq.pageui.main.subtab.opportunityv2.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import opportunity.model.PlaceholderModel

/**
 * 热门直播标题样式: 有标题 + 有右侧更多按钮
 */
class OpportunityHotLiveLabelCardViewBinder (private val cardItemClickListener: ICardItemClickListener?) : CardViewBinder<PlaceholderModel, OpportunityHotLiveLabelCardViewBinder.ViewHolder>(){
    override fun onBindViewHolder(holder: ViewHolder, card: PlaceholderModel) {
        holder.bindView(card,cardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_opp_hot_live_label_card,parent,false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * The label text comes from the layout; binding only makes it bold and sets the click
         * handler on the "more" view.
         */
        fun bindView(card: PlaceholderModel, cardItemClickListener: ICardItemClickListener?){
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            // The handler is attached only to tv_more. It reports the holder's position at click
            // time and the code 363, with no card payload, unlike the clip card clicks.
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.click {
                // 363: 点击事件类型
                cardItemClickListener?.onCardItemClick(bindingAdapterPosition, 363)
            }
        }
    }

}
