/*
 * Shows an article's reprint notice in a single text row. The binder inflates
 * row_article_copyright_card, runs the base bindItem on each bind, and then has the holder fill
 * tv_copy_right. Font size changes reach that text through onResult.
 */
package app.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.fq.R

/**
 * <pre>
 *     desc   : 文章版权展示
 * <pre>
 */
class ArticleCopyrightBinder : LifecycleRecyclerAdapter<ArticleCardModel, ArticleCopyrightBinder.ArticleCopyrightViewHolder>() {
    override fun onBindViewHolder(holder: ArticleCopyrightViewHolder, card: ArticleCardModel) {
        super.bindItem(holder, card)
        holder.bindCopyright(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ArticleCopyrightViewHolder {
        return ArticleCopyrightViewHolder(inflater.inflate(R.layout.row_article_copyright_card, parent, false))
    }

    class ArticleCopyrightViewHolder(itemView: View) : FontSizeAwareViewHolder(itemView) {
        fun bindCopyright(card: ArticleCardModel) {
            refreshFontSize()
            // A null article, a null reprintStr or blank text all take the fallback string
            // resource, so a recycled row never keeps an earlier article's notice.
            if (card.article?.reprintStr.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_copy_right)?.setText(R.string.work_not_reproduced_work)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_copy_right)?.text = card.article?.reprintStr
            }
        }

        /**
         * Resizes only tv_copy_right, passing 12.0f together with the given fontSize.
         */
        override fun onResult(fontSize: Int) {
            itemView.findViewById<AppCompatTextView?>(R.id.tv_copy_right)?.setXbTextSize(
                12.0f,
                fontSize
            )
        }
    }
}
