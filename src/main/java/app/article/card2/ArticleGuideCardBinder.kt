/*
 * Binds ArticleGuideCard items to the item_feed_card_article_guide_card layout, a bold label above
 * a summary. onBindViewHolder runs the base bindItem, then the holder's bindGuideContent, which
 * calls refreshFontSize before setting any text. onResult applies a given size to the label and
 * the description, both from a base of 14.
 */
package app.article.card2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.fq.R

class ArticleGuideCardBinder : LifecycleRecyclerAdapter<ArticleGuideCard, ArticleGuideCardBinder.GuideCardViewHolder>() {

    override fun onBindViewHolder(holder: GuideCardViewHolder, card: ArticleGuideCard) {
        super.bindItem(holder, card)
        holder.bindGuideContent(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): GuideCardViewHolder {
        return GuideCardViewHolder(inflater.inflate(R.layout.item_feed_card_article_guide_card, parent, false))
    }

    class GuideCardViewHolder(itemView: View) : FontSizeAwareViewHolder(itemView) {

        override fun onResult(size: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setXbTextSize(14f, size)
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.setXbTextSize(14f, size)
        }

        fun bindGuideContent(card: ArticleGuideCard) {
            refreshFontSize()
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            // A null articleInfo or summary sets null text, which a TextView shows as empty, so a
            // recycled holder does not keep an earlier summary.
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = card.articleInfo?.summary
        }
    }
}
