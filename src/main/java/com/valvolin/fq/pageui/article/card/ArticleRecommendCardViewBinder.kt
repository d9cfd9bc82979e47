/*
 * Binds recommendation cards in a multitype RecyclerView list. Each card's article image is shown
 * as a rounded cover, and a tap anywhere on the item reports a recommend-image click to the
 * optional item listener. The binder inflates the layout into a ViewHolder and hands each card,
 * with the current listener, to bindCard. It also tells the attach listener the holder's position
 * every time a holder's view is attached to the window.
 */
package com.valvolin.fq.pageui.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.article.card.ArticleCardData as ArticleRecommendCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import course.card.listener.CardAttachListener
import com.bumptech.glide.Glide
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class ArticleRecommendCardViewBinder(
    var itemClickListener: ICardItemClickListener?,
    var attachListener: CardAttachListener?
) :
    ItemViewBinder<ArticleRecommendCard, ArticleRecommendCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: ArticleRecommendCard) {
        holder.bindCard(card, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.xb_item_article_recommend, parent, false)
        return ViewHolder(root)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The position is read when the view is attached, so it is the holder's place within this
        // binder's adapter at that moment rather than at bind time.
        attachListener?.onCardAttached(holder.bindingAdapterPosition)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: ArticleRecommendCard, listener: ICardItemClickListener?) {
            // A card with a null article clears the cover and click handler left by an earlier
            // bind of this recycled view.
            if (card.article == null) {
                Glide.with(itemView.context)
                    .clear(itemView.findViewById<AppCompatImageView>(R.id.iv_cover))
                itemView.setOnClickListener(null)
            }
            // Only a non-null article gets a cover and a click handler. The cover is loaded from
            // the thumbnail URL of recommendImage, shows the same drawable while loading and on
            // failure, and has its corners rounded by 8dp converted to pixels.
            card.article?.let { info ->
                Glide.with(itemView.context).load(getImageThumbUrl(info.recommendImage))
                    .placeholder(cn.udesk.R.drawable.bg_rect_color_g7)
                    .error(cn.udesk.R.drawable.bg_rect_color_g7)
                    .transform(RoundedCornersTransformation(DisplayUtils.dipToPx(8F), 0))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_cover))
                // The lambda captures this bind's info, but bindingAdapterPosition is read when
                // tapped, so the reported position follows later moves of the item.
                itemView.click {
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_RECOMMEND_IMAGE_CARD_CLICK, info)
                }
            }
        }
    }
}
