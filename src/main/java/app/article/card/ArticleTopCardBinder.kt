/*
 * Draws an article's header row: cover image, bold title, source, publish time and tag.
 * onCreateViewHolder inflates row_article_top_card. Each bind first runs the base bindItem and
 * then passes the card and the click listener to the holder. The holder refreshes the font size
 * before it fills its views, and onResult scales the title and metadata texts.
 */
package app.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.loadImage
import com.valvolin.fq.R

/**
 * <pre>
 *     desc   : 文章头部视图
 * <pre>
 */
class ArticleTopCardBinder(private var listener: ICardItemClickListener?) :
    LifecycleRecyclerAdapter<ArticleResourceCard, ArticleTopCardBinder.ArticleTopCardViewHolder>() {

    /**
     * The base bindItem runs before the holder fills its views.
     */
    override fun onBindViewHolder(holder: ArticleTopCardViewHolder, card: ArticleResourceCard) {
        super.bindItem(holder, card)
        holder.bindCard(card, listener)
    }

    /**
     * The row is inflated without attaching to parent, because the RecyclerView attaches it
     * itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ArticleTopCardViewHolder {
        return ArticleTopCardViewHolder(inflater.inflate(R.layout.row_article_top_card, parent, false))
    }


    class ArticleTopCardViewHolder(itemView: View) : FontSizeAwareViewHolder(itemView) {

        fun bindCard(card: ArticleResourceCard, listener: ICardItemClickListener?) {
            refreshFontSize()
            // With a null article the cover is hidden and the texts cleared, so a recycled holder
            // keeps nothing of the previous article.
            card.article?.apply {
                // Caps the cover's height at half the screen width, so on a 1080-pixel-wide screen
                // the limit is 540 pixels.
                itemView.findViewById<AppCompatImageView>(R.id.iv_top_cover).maxHeight =
                    DisplayUtils.getScreenWidth(itemView.context) / 2
                // A null or blank imageUrl hides the cover. Otherwise the cover is made visible
                // again before loading, because a recycled holder may have hidden it.
                if (this.imageUrl.isNullOrBlank()) {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_top_cover).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_top_cover).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_top_cover).loadImage(this.imageUrl)
                }

                itemView.findViewById<AppCompatTextView>(R.id.tv_title).setTextBold()
                itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = this.title
                itemView.findViewById<AppCompatTextView>(R.id.tv_information_from)?.text = this.getArticleAuthorUserName()
                itemView.findViewById<AppCompatTextView>(R.id.tv_information_time)?.text = this.publishedTimeText
                // A null newsTag falls back to the fixed 资讯 label, while an empty or blank tag is
                // shown as it is.
                itemView.findViewById<AppCompatTextView>(R.id.tv_information_type)?.text = this.newsTag ?: "资讯" // 文章Tag
                // Only articles without video get zero padding on root_view; for video articles
                // this code leaves the padding untouched.
                if (!this.isContainerVideo()) {
                    itemView.findViewById<ConstraintLayout>(R.id.root_view)?.setPadding(0, 0, 0, 0)
                }
            } ?: run {
                itemView.findViewById<AppCompatImageView>(R.id.iv_top_cover).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_information_from)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_information_time)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_information_type)?.text = ""
            }
        }

        /**
         * Scales the title with 24.0f and the source and time with 12.0f against fontSize; this
         * method does not resize the tag text.
         */
        override fun onResult(fontSize: Int) {
            itemView.findViewById<AppCompatTextView?>(R.id.tv_title)?.setXbTextSize(
                24.0f,
                fontSize
            )
            itemView.findViewById<AppCompatTextView?>(R.id.tv_information_from)?.setXbTextSize(
                12.0f,
                fontSize
            )
            itemView.findViewById<AppCompatTextView?>(R.id.tv_information_time)?.setXbTextSize(
                12.0f,
                fontSize
            )
        }
    }
}
