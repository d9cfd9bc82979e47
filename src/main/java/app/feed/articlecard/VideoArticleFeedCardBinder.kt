/*
 * Binds VideoArticleFeedCard items through AbsVideoAdapter, unlike the other article binders,
 * which extend ItemViewBinder directly. Each bind runs the adapter's bindItem first and then the
 * holder's own bindView with the click listener, divider and page play listener. The holder adds a
 * video bind step after the common article binding and saves the play position when the card is
 * clicked.
 */
package app.feed.articlecard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.fq.pageui.article.card.feed.AbsArticleFeedCardViewHolder
import app.feed.binding.VideoPlayListener
import app.post.callback.AbsVideoAdapter

class VideoArticleFeedCardBinder(
    private var clickListener: ICardItemClickListener? = null,
    private var dividerView: IDividerView? = null,
    private var pageListener: VideoPlayListener? = null
) : AbsVideoAdapter<VideoArticleFeedCard, VideoArticleFeedCardBinder.VideoArticleFeedCardViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoArticleFeedCardViewHolder {
        // layout resource id of the video card
        val root = inflater.inflate(2131558747, parent, false)
        return VideoArticleFeedCardViewHolder(root)
    }

    override fun onBindViewHolder(holder: VideoArticleFeedCardViewHolder, card: VideoArticleFeedCard) {
        // The adapter's bindItem runs before the holder's binding, and this is the only binder
        // here that forwards a play listener to its holder.
        super.bindItem(holder, card)
        holder.bindView(card, clickListener, dividerView, pageListener)
    }

    class VideoArticleFeedCardViewHolder(itemView: View) : AbsArticleFeedCardViewHolder(itemView) {
        override fun bindView(
            card: ArticleFeedCard,
            listener: ICardItemClickListener?,
            dividerView: IDividerView?,
            playListener: VideoPlayListener?
        ) {
            super.bindView(card, listener, dividerView, playListener)
            // The video-specific bind runs after the common article views are set, and it receives
            // the same click and play listeners.
            bind(card, listener, playListener)
        }

        override fun onItemClick() {
            super.onItemClick()
            // The current play duration is saved after the base click handling has run.
            saveCurrentPlayDuration()
        }
    }
}
