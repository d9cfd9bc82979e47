/*
 * Binds SingleImageArticleFeedCard items by inflating the card layout into a holder that inherits
 * all its view work. Each bind goes through the shared AbsArticleFeedCardViewHolder.bindView with
 * the click listener and divider.
 */
package app.feed.articlecard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.fq.pageui.article.card.feed.AbsArticleFeedCardViewHolder
import com.valvolin.fq.pageui.article.card.feed.AbsArticleSingleImageViewHolder
import com.drakeet.multitype.ItemViewBinder

class SingleImageArticleFeedCardBinder(
    private var clickListener: ICardItemClickListener?,
    private var dividerView: IDividerView?
) : ItemViewBinder<SingleImageArticleFeedCard, SingleImageArticleFeedCardBinder.SingleImageArticleFeedCardViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SingleImageArticleFeedCardViewHolder {
        // layout resource id of the card
        val root = inflater.inflate(2131558740, parent, false)
        return SingleImageArticleFeedCardViewHolder(root)
    }

    override fun onBindViewHolder(holder: SingleImageArticleFeedCardViewHolder, card: SingleImageArticleFeedCard) {
        // No play listener is supplied, so this card type binds without video callbacks.
        AbsArticleFeedCardViewHolder.bindView(holder, card, clickListener, dividerView)
    }

    /**
     * The holder only reuses AbsArticleSingleImageViewHolder, in the same way as the landscape
     * binder's holder.
     */
    class SingleImageArticleFeedCardViewHolder(itemView: View) : AbsArticleSingleImageViewHolder(itemView)
}
