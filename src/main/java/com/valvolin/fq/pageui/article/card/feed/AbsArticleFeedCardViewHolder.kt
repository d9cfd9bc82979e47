package com.valvolin.fq.pageui.article.card.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.feed.articlecard.ArticleFeedCard
import app.feed.binding.VideoPlayListener
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.common.utils.loadImage as loadUrlImage
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsVideoViewHolder

/**
 * Shared holder of the article feed cards: title, summary, author, time, first topic and the
 * footer (like, comment, share, more). Subclasses add their images or video and call
 * super.bindView first. Clicks go to the listener with the article card codes that
 * FeedCardClickPresenter handles (183 card, 240 like, 241 share, 243 comment, 193 more, 288 topic).
 */
abstract class AbsArticleFeedCardViewHolder(itemView: View) : AbsVideoViewHolder(itemView) {

    private val titleView: TextView? = itemView.findViewById(R.id.tv_article_title)
    private val summaryView: TextView? = itemView.findViewById(R.id.tv_article_summary)
    private val authorView: TextView? = itemView.findViewById(R.id.tv_article_author)
    private val timeView: TextView? = itemView.findViewById(R.id.tv_article_time)
    private val topicView: TextView? = itemView.findViewById(R.id.tv_article_topic)
    private val praiseView: TextView? = itemView.findViewById(R.id.tv_article_praise)
    private val commentView: TextView? = itemView.findViewById(R.id.tv_article_comment)
    private val shareView: View? = itemView.findViewById(R.id.iv_article_share)
    private val moreView: View? = itemView.findViewById(R.id.iv_article_more)
    private val dividerView: View? = itemView.findViewById(R.id.view_article_divider)

    open fun bindView(
        card: ArticleFeedCard,
        listener: ICardItemClickListener?,
        divider: IDividerView?,
        playListener: VideoPlayListener? = null
    ) {
        val articleInfo = card.articleInfo
        titleView?.text = articleInfo?.title ?: ""
        summaryView?.let {
            it.text = articleInfo?.summary ?: ""
            it.visibility = if (articleInfo?.summary.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        authorView?.text = articleInfo?.getArticleAuthorUserName() ?: ""
        timeView?.text = articleInfo?.publishedTimeText ?: ""
        val topic = articleInfo?.firstTopicOrNull()
        topicView?.let { view ->
            view.visibility = if (topic == null || card.isTopicViewGone) View.GONE else View.VISIBLE
            view.text = topic?.name ?: ""
            view.click {
                if (!card.isDisableTopicClick && topic != null) {
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_TOPIC_CLICK, articleInfo, topic)
                }
            }
        }
        praiseView?.isSelected = articleInfo?.isLiked() == true
        praiseView?.text = (articleInfo?.likeCount ?: 0).takeIf { it > 0 }?.toString() ?: ""
        commentView?.text = (articleInfo?.commentCount ?: 0).takeIf { it > 0 }?.toString() ?: ""
        praiseView?.click { listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_PRAISE_CLICK, articleInfo) }
        commentView?.click { listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_COMMENT_CLICK, articleInfo) }
        shareView?.click { listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_SHARE_CLICK, articleInfo) }
        moreView?.click { listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_LIST_MENU_CLICK, articleInfo) }
        dividerView?.visibility =
            if (divider?.dividerGone(bindingAdapterPosition, card.javaClass) == true) View.GONE else View.VISIBLE
        itemView.click {
            onItemClick()
            listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_LIST_ITEM_CLICK, articleInfo)
        }
    }

    /** Called on a click on the card, before the listener is told. */
    open fun onItemClick() {
    }

    fun loadImage(imageView: ImageView?, imageUrl: String) {
        imageView?.loadUrlImage(imageUrl)
    }

    /** The font size setting changed: title and summary follow it. */
    override fun onResult(result: Int) {
        titleView?.setXbTextSize(17f, result)
        summaryView?.setXbTextSize(14f, result)
    }

    companion object {
        /** Binds [card] into [holder] with the card listener and divider of a binder. */
        fun bindView(
            holder: AbsArticleFeedCardViewHolder,
            card: ArticleFeedCard,
            listener: ICardItemClickListener?,
            divider: IDividerView?
        ) {
            holder.bindView(card, listener, divider)
        }
    }
}
