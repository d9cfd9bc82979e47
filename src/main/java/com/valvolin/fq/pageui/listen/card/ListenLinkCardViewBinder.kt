/*
 * Binds the link card in the listen list. The holder shows the store-config content as the link
 * text, or a fixed browse-store string when that content is absent. A tap anywhere on the item
 * reports its adapter position with code 209.
 */
package com.valvolin.fq.pageui.listen.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import app.listen.card.ArticleCard

/**
 * <p>倾听业务 倾听链接卡片</p>
 */
class ListenLinkCardViewBinder(@JvmField var clickListener: ICardItemClickListener?) : ItemViewBinder<ArticleCard, ListenLinkCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_listen_link_card, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, listenLInkCard: ArticleCard) {
        holder.bindView(listenLInkCard, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: ArticleCard, listener: ICardItemClickListener?) {
            val linkTitle = card.articleRecourseModel?.audiobookStoreConfigDTO?.content
            // Null, empty or whitespace-only content all fall back to the browse-store string.
            itemView.findViewById<AppCompatTextView>(R.id.tv_link_text)?.text = if (linkTitle.isNullOrBlank()) {
                itemView.context.getString(R.string.str_browse_store)
            } else {
                linkTitle
            }

            // The whole item view is the tap target, and adapterPosition is read at click time.
            itemView?.click {
                listener?.onCardItemClick(this@ViewHolder.adapterPosition, 209)
            }
        }
    }
}
