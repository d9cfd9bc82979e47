/*
 * Shows a row linking to an article's original web page, with text that follows the font-size
 * setting. The binder extends LifecycleRecyclerAdapter and calls its bindItem before the holder's
 * bindCard. The holder is a FontSizeAwareViewHolder: it calls refreshFontSize on every bind, and
 * onResult applies any size it receives to the link text on a base of 16.
 */
package com.valvolin.fq.pageui.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.article.card.ArticleRefCard as ArticleResourceOriginalH5Card
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.fq.R

class ArticleResourceOriginalH5CardViewBinder(
    val itemClickListener: ICardItemClickListener?
) : LifecycleRecyclerAdapter<ArticleResourceOriginalH5Card, ArticleResourceOriginalH5CardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: ArticleResourceOriginalH5Card) {
        super.bindItem(holder, card)
        holder.bindCard(card, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.xb_item_article_original_h5_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : FontSizeAwareViewHolder(itemView) {

        override fun onResult(size: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_original_url_text)?.setXbTextSize(16F, size)
        }

        fun bindCard(card: ArticleResourceOriginalH5Card, listener: ICardItemClickListener?) {
            refreshFontSize()
            itemView.findViewById<AppCompatTextView>(R.id.tv_original_url_text)?.apply {
                // The link is hidden when the article is null or when its original URL is null,
                // empty or only whitespace, so a URL of three spaces also hides it.
                visibility = if (card.article?.originalUrl.isNullOrBlank()) View.GONE else View.VISIBLE
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_original_url_text)?.click {
                // The URL is read from the card when tapped and passed as the click payload, so it
                // may be null.
                listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_ARTICLE_RESOURCE_ORIGINAL_URL_CLICK, card.article?.originalUrl)
            }
        }
    }
}
