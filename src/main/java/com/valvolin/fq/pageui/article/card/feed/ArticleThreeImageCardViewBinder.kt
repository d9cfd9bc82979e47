/*
 * Binds a feed card that shows up to three article images in a row, each of which can open a
 * full-screen preview. The adapter inflates the three-image layout and hands each card to the
 * ViewHolder. The ViewHolder first runs the shared card binding, then clears all three image views
 * and fills them again from the card's article info. A tap on any image reports the click to the
 * listener and then opens a preview of all three images, starting at the tapped one.
 */
package com.valvolin.fq.pageui.article.card.feed

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.feed.articlecard.ArticleFeedCard
import app.feed.articlecard.PortraitArticleFeedCard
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
 * 文章三图卡片
 */
class ArticleThreeImageCardViewBinder(
    private var itemClickListener: ICardItemClickListener?,
    private var divider: IDividerView?
) :
    LifecycleRecyclerAdapter<PortraitArticleFeedCard, ArticleThreeImageCardViewBinder.ViewHolder>() {

    /**
     * The base adapter's bindItem runs first, and only then are the card's own views bound with
     * the click listener and divider this binder was built with.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: PortraitArticleFeedCard) {
        super.bindItem(holder, card)
        holder.bindView(card, itemClickListener, divider)
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; the parent is still
     * passed so the layout's params are resolved against it.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_article_three_image_card, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Holds the three image views for the left, middle and right slots; all other card parts are
     * handled by AbsArticleFeedCardViewHolder.
     */
    class ViewHolder(itemView: View) : AbsArticleFeedCardViewHolder(itemView) {
        /**
         * These are nullable because findViewById returns null when the id is missing from the
         * layout, so every use below goes through ?. and a missing view is skipped.
         */
        private var leftImage: ImageView? = itemView.findViewById(R.id.left_image)
        private var middleImage: ImageView? = itemView.findViewById(R.id.middle_image)
        private var rightImage: ImageView? = itemView.findViewById(R.id.right_image)

        override fun bindView(
            card: ArticleFeedCard,
            listener: ICardItemClickListener?,
            view: IDividerView?,
            videoPlayListener: VideoPlayListener?
        ) {
            // The base binding runs before the image views are reset, so the reset below cannot
            // undo any state the base class sets on the shared card views.
            super.bindView(card, listener, view, videoPlayListener)
            val articleInfo = card.articleInfo
            // Rows are recycled, so every image and click listener from the card this holder
            // showed before is cleared first. A slot that gets no URL below stays blank and cannot
            // be clicked.
            listOf(leftImage, middleImage, rightImage).forEach {
                it?.setImageDrawable(null)
                it?.setOnClickListener(null)
            }
            // With no article info, all three slots stay cleared and the rest of the method does
            // nothing.
            if (articleInfo != null) {
                // Positions 0, 1 and 2 map to the left, middle and right slots. The full URL goes
                // to the preview, and the thumb URL is what the card shows.
                val leftImageUrl = articleInfo.getImageUrlByPosition(0)
                val leftImageThumb = articleInfo.getImageThumbUrlByPosition(0)
                val middleImageUrl = articleInfo.getImageUrlByPosition(1)
                val middleImageThumb = articleInfo.getImageThumbUrlByPosition(1)
                val rightImageUrl = articleInfo.getImageUrlByPosition(2)
                val rightImageThumb = articleInfo.getImageThumbUrlByPosition(2)
                // A slot is set up only when its full URL is non-null. If only the thumb is
                // missing, the slot shows no picture but still opens the preview when tapped.
                if (leftImageUrl != null) {
                    if (leftImageThumb != null) {
                        loadImage(leftImage, leftImageThumb)
                    }
                    leftImage?.click {
                        // The listener is told about every tap, even when no preview opens.
                        // bindingAdapterPosition is read at tap time, so it reflects the row's
                        // position then, not at bind time.
                        listener?.onCardItemClick(
                            bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_IMAGE_CLICK, articleInfo
                        )
                        // The URL is already non-null here, so this check only rejects an empty or
                        // blank URL. Such a tap is reported but opens no preview.
                        if (!leftImageUrl.isNullOrBlank()) {
                            val itemView = itemView
                            // The preview builder needs an Activity; the cast below depends on
                            // this check. A row hosted in any other context opens nothing.
                            if (itemView.context is Activity) {
                                val shownBounds = Rect()
                                // The parent's global visible rect becomes the reference area. If
                                // the row has no parent, shownBounds stays an empty Rect.
                                val parent = itemView.parent as? ViewGroup
                                parent?.getGlobalVisibleRect(shownBounds)
                                val leftBound = Rect()
                                // leftBound is passed in empty and then attached to leftInfo, so
                                // whatever computeVisibleBounds writes into it becomes the left
                                // entry's bounds.
                                PreviewLayoutHelper.computeVisibleBounds(shownBounds, leftBound, leftImage)
                                val leftInfo = PreViewInfo(
                                    leftImageUrl, leftImageThumb, 2
                                )
                                leftInfo.bounds = leftBound

                                val middleBound = Rect()
                                PreviewLayoutHelper.computeVisibleBounds(shownBounds, middleBound, middleImage)
                                val middleInfo = PreViewInfo(
                                    middleImageUrl, middleImageThumb, 2
                                )
                                middleInfo.bounds = middleBound

                                val rightBound = Rect()
                                PreviewLayoutHelper.computeVisibleBounds(shownBounds, rightBound, rightImage)
                                val rightInfo = PreViewInfo(
                                    rightImageUrl, rightImageThumb, 2
                                )
                                rightInfo.bounds = rightBound

                                // The list always holds three entries in left, middle, right
                                // order, even when a slot's URL is null. This is why the index
                                // passed to setCurrentIndex matches the tapped slot.
                                val infoList = ArrayList<PreViewInfo>()
                                infoList.add(leftInfo)
                                infoList.add(middleInfo)
                                infoList.add(rightInfo)
                                // Preview setup: the three entries, the starting index, a numeric
                                // indicator, PreviewActivity as the target and PreviewFragment for
                                // the pages, then start.
                                GPreviewBuilder.from(itemView.context as Activity).apply {
                                    this.setData(infoList)
                                    // Index 0 opens the preview on the left image.
                                    this.setCurrentIndex(0)
                                    this.setType(GPreviewBuilder.IndicatorType.Number)
                                    this.to(PreviewActivity::class.java)
                                    this.setUserFragment(PreviewFragment::class.java)
                                }.start()
                            }
                        }
                    }
                }
                // Set up the same way as the left slot; only the starting preview index differs.
                if (middleImageUrl != null) {
                    if (middleImageThumb != null) {
                        loadImage(middleImage, middleImageThumb)
                    }
                    middleImage?.click {
                        listener?.onCardItemClick(
                            bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_IMAGE_CLICK, articleInfo
                        )
                        // A blank middle URL reports the tap to the listener but opens no preview.
                        if (!middleImageUrl.isNullOrBlank()) {
                            val itemView = itemView
                            if (itemView.context is Activity) {
                                val shownBounds = Rect()
                                // The bounds for all three slots are worked out again at tap time,
                                // so they match where the row sits on screen now, not where it was
                                // when bound.
                                val parent = itemView.parent as? ViewGroup
                                parent?.getGlobalVisibleRect(shownBounds)
                                val leftBound = Rect()
                                PreviewLayoutHelper.computeVisibleBounds(shownBounds, leftBound, leftImage)
                                val leftInfo = PreViewInfo(
                                    leftImageUrl, leftImageThumb, 2
                                )
                                leftInfo.bounds = leftBound

                                val middleBound = Rect()
                                PreviewLayoutHelper.computeVisibleBounds(shownBounds, middleBound, middleImage)
                                val middleInfo = PreViewInfo(
                                    middleImageUrl, middleImageThumb, 2
                                )
                                middleInfo.bounds = middleBound

                                val rightBound = Rect()
                                PreviewLayoutHelper.computeVisibleBounds(shownBounds, rightBound, rightImage)
                                val rightInfo = PreViewInfo(
                                    rightImageUrl, rightImageThumb, 2
                                )
                                rightInfo.bounds = rightBound

                                val infoList = ArrayList<PreViewInfo>()
                                infoList.add(leftInfo)
                                infoList.add(middleInfo)
                                infoList.add(rightInfo)
                                GPreviewBuilder.from(itemView.context as Activity).apply {
                                    this.setData(infoList)
                                    // Index 1 opens the preview on the middle image, while the
                                    // left and right images stay reachable by swiping.
                                    this.setCurrentIndex(1)
                                    this.setType(GPreviewBuilder.IndicatorType.Number)
                                    this.to(PreviewActivity::class.java)
                                    this.setUserFragment(PreviewFragment::class.java)
                                }.start()
                            }
                        }
                    }
                }
                // Set up the same way as the other two slots, with starting index 2.
                if (rightImageUrl != null) {
                    if (rightImageThumb != null) {
                        loadImage(rightImage, rightImageThumb)
                    }
                    rightImage?.click {
                        listener?.onCardItemClick(
                            bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_IMAGE_CLICK, articleInfo
                        )
                        // A blank right URL reports the tap but opens no preview.
                        if (!rightImageUrl.isNullOrBlank()) {
                            val itemView = itemView
                            if (itemView.context is Activity) {
                                val shownBounds = Rect()
                                // Same reference area as in the other two handlers; if the row is
                                // detached, it stays empty.
                                val parent = itemView.parent as? ViewGroup
                                parent?.getGlobalVisibleRect(shownBounds)
                                val leftBound = Rect()
                                PreviewLayoutHelper.computeVisibleBounds(shownBounds, leftBound, leftImage)
                                val leftInfo = PreViewInfo(
                                    leftImageUrl, leftImageThumb, 2
                                )
                                leftInfo.bounds = leftBound

                                val middleBound = Rect()
                                PreviewLayoutHelper.computeVisibleBounds(shownBounds, middleBound, middleImage)
                                val middleInfo = PreViewInfo(
                                    middleImageUrl, middleImageThumb, 2
                                )
                                middleInfo.bounds = middleBound

                                val rightBound = Rect()
                                PreviewLayoutHelper.computeVisibleBounds(shownBounds, rightBound, rightImage)
                                val rightInfo = PreViewInfo(
                                    rightImageUrl, rightImageThumb, 2
                                )
                                rightInfo.bounds = rightBound

                                // Built in the same fixed left, middle, right order, so index 2
                                // always points at the right slot.
                                val infoList = ArrayList<PreViewInfo>()
                                infoList.add(leftInfo)
                                infoList.add(middleInfo)
                                infoList.add(rightInfo)
                                GPreviewBuilder.from(itemView.context as Activity).apply {
                                    this.setData(infoList)
                                    // Index 2 opens the preview on the right image, the last of
                                    // the three entries.
                                    this.setCurrentIndex(2)
                                    this.setType(GPreviewBuilder.IndicatorType.Number)
                                    this.to(PreviewActivity::class.java)
                                    this.setUserFragment(PreviewFragment::class.java)
                                }.start()
                            }
                        }
                    }
                }
            }
        }
    }
}
