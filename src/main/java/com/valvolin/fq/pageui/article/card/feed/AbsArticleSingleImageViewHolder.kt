/*
 * Binds a feed card that shows one article image. After the parent bind it clears the image view.
 * When article info exists, it shows or hides the view by the image URL, loads the image through
 * the overridable loadImage, and sets a click that reports to the card listener and opens a
 * one-image preview.
 */
package com.valvolin.fq.pageui.article.card.feed

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.feed.articlecard.ArticleFeedCard
import app.feed.binding.VideoPlayListener
import app.util.PreviewLayoutHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.imageselector.zoompreview.GPreviewBuilder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PreViewInfo
import com.valvolin.common.pictureselector.preview.PreviewActivity
import com.valvolin.common.pictureselector.preview.PreviewFragment
import com.valvolin.fq.R

abstract class AbsArticleSingleImageViewHolder(itemView: View) : AbsArticleFeedCardViewHolder(itemView) {

    /**
     * Null when the inflated layout has no single_image_view; every use below is null-safe, so
     * binding then leaves the image alone.
     */
    private var singleImageView: ImageView? = itemView.findViewById(R.id.single_image_view)


    override fun bindView(card: ArticleFeedCard, listener: ICardItemClickListener?, divider: IDividerView?,playListener: VideoPlayListener?) {
        super.bindView(card, listener, divider,playListener)
        // Holders are reused for other cards, so the previous card's picture and click handler are
        // dropped before anything new is bound.
        getSingleImageView()?.setImageDrawable(null)
        getSingleImageView()?.setOnClickListener(null)
        // A card without article info keeps only what super.bindCard set; the image and its click
        // handler stay cleared.
        val articleInfo = card.articleInfo ?: return
        val singleImageUrl = articleInfo.getSingleImageUrl()
        val singleImageThumb = articleInfo.getSingleImageThumbUrl()
        // A null or blank URL hides the view, but only a null URL skips the loading block below.
        getSingleImageView()?.visibility =
            if (singleImageUrl.isNullOrBlank()) View.GONE else View.VISIBLE
        singleImageUrl?.let {
            val width = articleInfo.singleImageMediaInfo()?.width ?: 0
            val height = articleInfo.singleImageMediaInfo()?.height ?: 0
            loadImage(getSingleImageView(), singleImageUrl,
                singleImageThumb, width, height)
            // The listener is told first. The preview opens only when the item's context is an
            // Activity, because the builder is created from one.
            getSingleImageView()?.click {
                listener?.onCardItemClick(
                    adapterPosition,
                    CardItemClickWhich.ACTION_ARTICLE_SINGLE_IMAGE_CLICK,
                    articleInfo
                )
                // preview
                if (itemView.context is Activity) {
                    val containerBound = Rect()
                    (itemView.parent as? ViewGroup)?.getGlobalVisibleRect(containerBound)
                    val result = Rect()
                    // The result rect is filled from the parent's global visible rect and the
                    // image view, then stored as the preview's bounds.
                    PreviewLayoutHelper.computeVisibleBounds(containerBound, result, getSingleImageView())
                    val previewInfo = PreViewInfo(singleImageUrl, singleImageThumb, 2)
                    previewInfo.bounds = result
                    val builder = GPreviewBuilder.from(itemView.context as Activity)
                    builder.setData(arrayListOf(previewInfo))
                    builder.setCurrentIndex(0)
                    builder.setType(GPreviewBuilder.IndicatorType.Number)
                    builder.to(PreviewActivity::class.java)
                    builder.setUserFragment(PreviewFragment::class.java)
                    builder.start()
                }
            }
        }

    }

    fun getSingleImageView() = singleImageView

    /**
     * The base version passes only the thumbnail URL to the two-argument loadImage and skips a
     * null one; subclasses may override it to use the full URL and size.
     */
    open fun loadImage(
        imageView: ImageView?,
        url: String?,
        thumbUrl: String?,
        imageWidth: Int,
        imageHeight: Int
    ) {
        thumbUrl?.let {
            loadImage(imageView,it)
        }

    }

}
