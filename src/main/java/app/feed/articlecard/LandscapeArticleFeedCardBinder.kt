/*
 * Binds LandscapeArticleFeedCard items by inflating the card layout and wrapping it in a holder.
 * Binding goes through the shared AbsArticleFeedCardViewHolder.bindView with this binder's click
 * listener and divider.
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

class LandscapeArticleFeedCardBinder(
    private var clickListener: ICardItemClickListener?,
    private var dividerView: IDividerView?
) : ItemViewBinder<LandscapeArticleFeedCard, LandscapeArticleFeedCardBinder.LandscapeArticleFeedCardViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LandscapeArticleFeedCardViewHolder {
        // layout resource id of the card
        val root = inflater.inflate(2131558743, parent, false)
        return LandscapeArticleFeedCardViewHolder(root)
    }

    override fun onBindViewHolder(holder: LandscapeArticleFeedCardViewHolder, card: LandscapeArticleFeedCard) {
        // No video play listener is passed here.
        AbsArticleFeedCardViewHolder.bindView(holder, card, clickListener, dividerView)
    }

    /**
     * This holder adds no behaviour; all view work comes from AbsArticleSingleImageViewHolder.
     */
    class LandscapeArticleFeedCardViewHolder(itemView: View) : AbsArticleSingleImageViewHolder(itemView)
}
