/*
 * Binds an ArticleTagCard into a lock row that fills in no data of its own. Tapping anywhere on
 * the row sends the VIP-lock click action and the card's articleInfo to the listener.
 */
package com.valvolin.fq.pageui.article.card.professonal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.article.card2.ArticleTagCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.drakeet.multitype.ItemViewBinder

class ArticleProfessionalLockNoCountViewBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<ArticleTagCard, ArticleProfessionalLockNoCountViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(2131558727, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, card: ArticleTagCard) {
        // The listener is read from the binder's var on each bind, so a reassignment affects only
        // rows bound after it.
        holder.bindView(card, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each bind replaces the row's click handler, so a recycled holder always forwards the
         * articleInfo of the card it currently shows.
         */
        fun bindView(card: ArticleTagCard, clickListener: ICardItemClickListener?) {
            itemView.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ARTICLE_PROFESSIONAL_VIP_LOCK_CLICK,
                    card.articleInfo
                )
            }
        }
    }
}
