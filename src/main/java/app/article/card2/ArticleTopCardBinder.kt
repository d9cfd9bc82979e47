/*
 * Binds ArticleTopCard items to the article header layout: a bold title, the author's user name
 * and the publish time. onBindViewHolder runs the base bindItem first, then bindTopCard, which
 * calls refreshFontSize and then fills or clears the three text views from articleResourceInfo.
 * The binder stores the listener it is built with and hands it to every bindTopCard call.
 */
package app.article.card2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setInvisible
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.fq.R

class ArticleTopCardBinder(var iCardItemClickListener: ICardItemClickListener?) :
    LifecycleRecyclerAdapter<ArticleTopCard, ArticleTopCardBinder.ArticleTopCardViewHolder>() {
    override fun onBindViewHolder(holder: ArticleTopCardViewHolder, card: ArticleTopCard) {
        super.bindItem(holder, card)
        holder.bindTopCard(card, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ArticleTopCardViewHolder {
        return ArticleTopCardViewHolder(inflater.inflate(R.layout.item_feed_card_article_top_card, parent, false))
    }

    class ArticleTopCardViewHolder(itemView: View) : FontSizeAwareViewHolder(itemView) {

        override fun onResult(size: Int) {
            // Only the title and the time are rescaled, from bases of 24 and 12; the user name
            // view keeps its layout size.
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.setXbTextSize(24f, size)
            itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setXbTextSize(12f, size)
        }

        fun bindTopCard(card: ArticleTopCard, listener: ICardItemClickListener?) {
            // Runs on every bind, before the texts are set, on both the data and the null branch.
            refreshFontSize()
            // With null data the texts are cleared, so a recycled holder does not keep the previous
            // card's texts.
            card.articleResourceInfo?.let { data ->
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = data.title
                // The name text is still set before setInvisible is applied to the same view.
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.text = data.getArticleAuthorUserName()
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.setInvisible()
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text = data.publishedTimeText
            } ?: run {
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text = ""
            }
        }
    }
}
