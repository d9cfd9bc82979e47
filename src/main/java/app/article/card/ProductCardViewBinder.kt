/*
 * Renders ProductCardItem entries by reusing ProductTagViewBinder's view holder. This subclass
 * first starts loading the product logo thumbnail with Glide, then delegates the rest of the
 * binding to the parent holder. Shadow borders are always off for this binder, and presenters are
 * detached each time a holder's view leaves the window.
 */
package app.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.view.round.RCImageView
import com.valvolin.fq.R
import com.valvolin.fq.pageui.livedetail.card.ProductTagViewBinder

import com.drakeet.multitype.ItemViewBinder

import live.detail.card.LiveProductInfoHolder

/**
 * 商品卡片
 */
class ProductCardViewBinder(private var listener: ICardItemClickListener?)
    : ItemViewBinder<ProductCardItem, ProductCardViewBinder.ProductCardViewHolder>() {

    override fun onBindViewHolder(holder: ProductCardViewHolder, card: ProductCardItem) {
        // false turns off the shadow border for every item bound here.
        holder.bindView(card, listener, false)
    }


    override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): ProductCardViewHolder {
        val viewRoot: View = inflater.inflate(
                R.layout.article_resource_product_card,
                parent,
                false
        )
        return ProductCardViewHolder(viewRoot)
    }

    /**
     * Base detach handling runs first, then the parent holder's presenters are detached each time
     * the view leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: ProductCardViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.detachPresenters()
    }

    class ProductCardViewHolder(itemView: View) : ProductTagViewBinder.ViewHolder(itemView) {
        override fun bindView(
                card: LiveProductInfoHolder,
                listener: ICardItemClickListener?,
                showShadowBorder: Boolean
        ) {
            // A null productTagInfo sends a null URL into getImageThumbUrl. The placeholder shows
            // while loading and the same drawable shows on failure; RESOURCE stores the decoded
            // result on disk, and dontTransform skips Glide's transformations.
            Glide.with(itemView)
                    .asBitmap()
                    .load(getImageThumbUrl(card.productTagInfo?.productLogoUrl))
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(cn.udesk.R.drawable.bg_rect_color_g7)
                    .error(cn.udesk.R.drawable.bg_rect_color_g7)
                    .into(itemView.findViewById<RCImageView>(R.id.iv_product_logo))
            // Parent bindView fills everything except the logo, receiving the same card, listener
            // and shadow flag.
            super.bindView(card, listener, showShadowBorder)
        }
    }
}
