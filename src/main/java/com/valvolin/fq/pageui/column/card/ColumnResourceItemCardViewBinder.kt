/*
 * Binds a ColumnResourceItemCard into one article row. onCreateViewHolder inflates the row layout,
 * and onBindViewHolder passes the card and the binder's listener to ViewHolder.bindView. bindView
 * shows the article title, the text XbFormatUtil.getCalcMills builds from publishedAt, and a play
 * or text icon. It then makes the whole row report ACTION_COLUMN_RESOURCE_ITEM_CLICK.
 */
package com.valvolin.fq.pageui.column.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.column.card.ColumnResourceItemCard
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R.id
import com.drakeet.multitype.ItemViewBinder

class ColumnResourceItemCardViewBinder(@JvmField var itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<ColumnResourceItemCard, ColumnResourceItemCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        columnResourceItemCard: ColumnResourceItemCard
    ) {
       holder.bindView(columnResourceItemCard,itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(2131558796,parent,false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        fun bindView(card: ColumnResourceItemCard, listener: ICardItemClickListener?) {
            // When articleInfo is null, binding is skipped entirely, leaving a recycled row's old
            // content and click handler in place.
            card.articleInfo?.let {
                // A null title is shown as an empty string, so the row does not keep a previous
                // title.
                itemView.findViewById<AppCompatTextView>(id.tv_title).text=it.title?:""
                itemView.findViewById<AppCompatTextView>(id.tv_desc).text=XbFormatUtil.getCalcMills(it.publishedAt)
                // Audio or video articles get the play icon and all others the text icon. The ?.
                // means nothing is set when iv_play is not found.
                if (it.isContainerAudio() || it.isContainerVideo()){
                    itemView.findViewById<AppCompatImageView>(id.iv_play)?.setImageResource(R.drawable.icon_play_24)
                }else{
                    itemView.findViewById<AppCompatImageView>(id.iv_play)?.setImageResource(R.drawable.icon_text_24)
                }

                itemView.click {
                    // Unlike the column row, the payload here is the whole card rather than its
                    // articleInfo.
                    listener?.onCardItemClick(
                        adapterPosition,
                        CardItemClickWhich.ACTION_COLUMN_RESOURCE_ITEM_CLICK,
                        card
                    )
                }
            }
        }
    }
}
