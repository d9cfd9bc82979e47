/*
 * Binds HighlightArticleFeedCard items in a multitype list. The binder inflates the card layout
 * and hands binding to the shared AbsArticleFeedCardViewHolder.bindView with its click listener
 * and divider. Its holder first binds the common article views through the superclass and then
 * shows or hides a cover image.
 */
package app.feed.articlecard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.pageui.article.card.feed.AbsArticleFeedCardViewHolder
import app.feed.binding.VideoPlayListener
import com.drakeet.multitype.ItemViewBinder

class HighlightArticleFeedCardBinder(
    private var clickListener: ICardItemClickListener?,
    private var dividerView: IDividerView?
) : ItemViewBinder<HighlightArticleFeedCard, HighlightArticleFeedCardBinder.HighlightArticleFeedCardViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HighlightArticleFeedCardViewHolder {
        // layout resource id of the feed card
        val root = inflater.inflate(2131558718, parent, false)
        return HighlightArticleFeedCardViewHolder(root)
    }

    override fun onBindViewHolder(holder: HighlightArticleFeedCardViewHolder, card: HighlightArticleFeedCard) {
        // This binder has no video play listener of its own and passes only the click listener and
        // the divider.
        AbsArticleFeedCardViewHolder.bindView(holder, card, clickListener, dividerView)
    }

    open class HighlightArticleFeedCardViewHolder(itemView: View) : AbsArticleFeedCardViewHolder(itemView) {

        // view id of the cover image
        private val coverImageView = itemView.findViewById<ImageView?>(2131362867)

        override fun bindView(
            card: ArticleFeedCard,
            listener: ICardItemClickListener?,
            dividerView: IDividerView?,
            playListener: VideoPlayListener?
        ) {
            // The common article views are bound first, so a layout without a cover view still
            // gets a complete card before the early return.
            super.bindView(card, listener, dividerView, playListener)
            if (coverImageView == null) return

            val articleInfo = card.articleInfo
            val coverImageUrl = articleInfo?.getCoverImageUrl()

            // Holders are recycled, so visibility is set in both branches. Hiding on a null or
            // blank URL stops a previous article's cover from staying on screen.
            if (coverImageUrl.isNullOrBlank()) {
                coverImageView.visibility = View.GONE
            } else {
                coverImageView.visibility = View.VISIBLE
                // Glide loads the thumbnail form of the URL produced by getImageThumbUrl and
                // caches the decoded resource on disk. The placeholder and the error fallback use
                // the same drawable.
                Glide.with(itemView.context)
                    .load(getImageThumbUrl(coverImageUrl))
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(cn.udesk.R.drawable.bg_rect_color_g7)
                    .error(cn.udesk.R.drawable.bg_rect_color_g7)
                    .into(coverImageView)
            }

        }

    }
}
