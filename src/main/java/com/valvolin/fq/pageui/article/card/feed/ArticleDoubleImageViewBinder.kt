/*
 * Binds feed rows that show two article images side by side, and opens a full-screen preview of
 * both when either one is tapped. On each bind the adapter calls the base bindItem, then passes
 * the card, click listener and divider view to the holder. The holder lets the base holder bind
 * the shared fields, resets both image views, and reads the first two image and thumbnail URLs
 * from the article info. It then loads the thumbnails and attaches click handlers. A tap reports
 * the row position to the listener and then opens the preview at index 0 for the left image or 1
 * for the right.
 */
package com.valvolin.fq.pageui.article.card.feed

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.feed.articlecard.ArticleFeedCard
import app.feed.articlecard.PlainArticleFeedCard
import app.feed.binding.VideoPlayListener
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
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

/**
 * The listener and divider view are read at every bind, so replacing them only affects rows bound
 * afterwards.
 */
class ArticleDoubleImageViewBinder(
    var clickListener: ICardItemClickListener?,
    var dividerView: IDividerView?
) : LifecycleRecyclerAdapter<PlainArticleFeedCard, ArticleDoubleImageViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false, so the RecyclerView adds the row to the parent, not the inflater.
        val root = inflater.inflate(R.layout.item_article_feed_double_card, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: PlainArticleFeedCard) {
        super.bindItem(holder, card)
        holder.bindView(card, clickListener, dividerView)
    }


    class ViewHolder(itemView: View) : AbsArticleFeedCardViewHolder(itemView) {

        /**
         * Either image view may be missing from the layout, so every use goes through a safe call.
         */
        private val leftImage: ImageView? = itemView.findViewById<ImageView>(R.id.left_image)

        private val rightImage: ImageView? = itemView.findViewById<ImageView?>(R.id.right_image)

        override fun bindView(
            card: ArticleFeedCard, iCardItemClickListener: ICardItemClickListener?,
            dividerView: IDividerView?, videoPlayListener: VideoPlayListener?
        ) {
            super.bindView(card, iCardItemClickListener, dividerView, videoPlayListener)
            // Rows are recycled, so the previous card's images and click listeners are cleared
            // first. A card with no article info leaves both views empty and unclickable.
            leftImage?.setImageDrawable(null)
            leftImage?.setOnClickListener(null)
            rightImage?.setImageDrawable(null)
            rightImage?.setOnClickListener(null)
            val articleInfo = card.articleInfo ?: return

            // Position 0 fills the left view and position 1 the right. The full URL decides
            // whether a click handler is attached, while the thumbnail URL is what gets displayed.
            val leftImageUrl = articleInfo.getImageUrlByPosition(0)
            val leftImageThumbUrl = articleInfo.getImageThumbUrlByPosition(0)

            val rightImageUrl = articleInfo.getImageUrlByPosition(1)
            val rightImageThumbUrl = articleInfo.getImageThumbUrlByPosition(1)

            // Opens the full-screen preview of both images, starting at the given index
            val previewBlock: (index: Int) -> Unit = { index ->
                if(itemView.context is Activity) {
                    // Each image's visible bounds are measured against the on-screen visible rect
                    // of the row's parent and stored on that image's preview entry.
                    val viewPosInScreen = Rect()
                    (itemView.parent as? ViewGroup?)?.getGlobalVisibleRect(viewPosInScreen)
                    val leftImgBounds = Rect()
                    PreviewLayoutHelper.computeVisibleBounds(viewPosInScreen, leftImgBounds, leftImage)
                    val leftImgPreviewInfo = PreViewInfo(leftImageUrl, leftImageThumbUrl, 2)
                    leftImgPreviewInfo.setBounds(leftImgBounds)
                    val rightImgBounds = Rect()
                    PreviewLayoutHelper.computeVisibleBounds(viewPosInScreen, rightImgBounds, rightImage)
                    val rightImgPreviewInfo = PreViewInfo(rightImageUrl, rightImageThumbUrl, 2)
                    rightImgPreviewInfo.setBounds(rightImgBounds)

                    val previewImages = ArrayList<PreViewInfo>().apply {
                        add(leftImgPreviewInfo)
                        add(rightImgPreviewInfo)
                    }
                    // Both images are always passed to the preview. The index picks the first page
                    // shown, and a numeric indicator marks the page. The preview opens in
                    // PreviewActivity with PreviewFragment as its fragment.
                    val builder = GPreviewBuilder.from(itemView.context as Activity)
                    builder.setData(previewImages)
                    builder.setCurrentIndex(index)
                    builder.setType(GPreviewBuilder.IndicatorType.Number)
                    builder.to(PreviewActivity::class.java)
                    builder.setUserFragment(PreviewFragment::class.java)
                    builder.start()
                }
            }
            // A null URL leaves this side blank and unclickable. A URL whose thumbnail is null is
            // still clickable but shows no image.
            if (leftImageUrl != null) {
                if(leftImageThumbUrl != null) {
                    loadImage(leftImage, leftImageThumbUrl)
                }
                leftImage?.click {
                    // The listener is notified even when the URL is blank, and in that case no
                    // preview opens.
                    iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_SINGLE_IMAGE_CLICK, articleInfo)
                    if(!leftImageUrl.isNullOrBlank()) {
                        previewBlock(0)
                    }
                }
            }
            // Works the same as the left side, with index 1 making the right image the first
            // preview page.
            if (rightImageUrl != null) {
                if(rightImageThumbUrl != null) {
                    loadImage(rightImage, rightImageThumbUrl)
                }
                rightImage?.click {
                    iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_SINGLE_IMAGE_CLICK, articleInfo)
                    if(!rightImageUrl.isNullOrBlank()) {
                        previewBlock(1)
                    }
                }
            }
        }
    }
}
