/*
 * Binds a post card with three images into a recycler list and opens a full-screen preview when an
 * image is tapped. The adapter inflates the three-image layout and passes each card to
 * ViewHolder.bindView, along with the listener and divider given to its constructor. The holder
 * lets its base class bind the shared post parts. It then clears the three image slots and refills
 * them from the post's image positions 0, 1 and 2. A tap notifies the card listener and, if the
 * URL is not blank, starts the preview at the tapped index.
 */
package com.valvolin.fq.pageui.post.card

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import app.feed.postcard.BasePostCard
import app.feed.postcard.PostTextCard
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
 * PostThreeImageCardViewBinder是用于展示帖子三图卡片的视图绑定器类。
 * 该类继承自LifecycleRecyclerAdapter，用于绑定三图卡片并处理点击事件。
 */
class PostThreeImageCardViewBinder(
    private var cardClickListener: ICardItemClickListener?,
    private var dividerView: IDividerView?
) : LifecycleRecyclerAdapter<PostTextCard, PostThreeImageCardViewBinder.ViewHolder>() {

    // 当ViewHolder绑定数据时调用此方法。
    override fun onBindViewHolder(holder: ViewHolder, postImageCard: PostTextCard) {
        // The base adapter's bindItem runs first, then the holder fills its views using the
        // listener and divider stored by this adapter.
        super.bindItem(holder, postImageCard)
        holder.bindView(postImageCard, cardClickListener, dividerView)
    }

    // 创建ViewHolder实例的方法，在RecyclerView需要新的视图持有者时调用。
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.post_item_three_image_card, parent, false)
        return ViewHolder(v)
    }

    /**
     * ViewHolder继承自AbsPostInfoViewHolder，用于展示帖子的三张图片并支持点击预览。
     */
    class ViewHolder(itemView: View) : AbsPostInfoViewHolder(itemView) {

        /**
         * These are nullable because findViewById returns null when the layout lacks the id, and
         * every use below goes through ?. so a missing slot is simply skipped.
         */
        private var leftImage: ImageView? = null
        private var middleImage: ImageView? = null
        private var rightImage: ImageView? = null

        init {
            leftImage = itemView.findViewById(R.id.img_left)
            middleImage = itemView.findViewById(R.id.img_middle)
            rightImage = itemView.findViewById(R.id.img_right)
        }

        // 绑定视图和数据的方法，展示帖子卡片的内容和交互事件。
        override fun bindView(
            card: BasePostCard, cardItemListener: ICardItemClickListener?, divider: IDividerView?
        ) {
            super.bindView(card, cardItemListener, divider)
            // Holders are reused, so each slot first drops the previous post's image and click
            // handler; a slot whose URL is null this time stays blank and ignores taps.
            listOf(leftImage, middleImage, rightImage).forEach {
                it?.setImageDrawable(null)
                it?.setOnClickListener(null)
            }
            // With no postInfo, nothing more is bound and the three slots stay cleared.
            card.postInfo?.let { acPostInfo ->

                val leftUrl = acPostInfo.getImageUrlByPosition(0)
                val leftThumbUrl = acPostInfo.getImageThumbUrlByPosition(0)
                val middleUrl = acPostInfo.getImageUrlByPosition(1)
                val middleThumbUrl = acPostInfo.getImageThumbUrlByPosition(1)
                val rightUrl = acPostInfo.getImageUrlByPosition(2)
                val rightThumbUrl = acPostInfo.getImageThumbUrlByPosition(2)

                // This runs only from the click handlers, so the bounds are measured at tap time
                // and match where the images sit on screen then. pos is the tapped slot's index in
                // the list built below.
                val previewImages: (Int) -> Unit = { pos ->
                    // 预览图片的具体实现
                    itemView.context.let {
                        // The preview only starts from an Activity context; with any other context
                        // a tap just notifies the listener.
                        if (it is Activity) {
                            val rect = Rect()
                            // If the item has no parent, or the parent is not a ViewGroup, rect
                            // stays empty at 0,0,0,0.
                            itemView.parent?.let { parent ->
                                (parent as? ViewGroup)?.getGlobalVisibleRect(rect)
                            }
                            // All three entries are always added in left, middle, right order, so
                            // the list index equals pos. For example, tapping the right image
                            // opens the preview at index 2, and the other two images can still be
                            // reached there.
                            val imageList = arrayListOf<PreViewInfo>()

                            val leftBounds = Rect()
                            PreviewLayoutHelper.computeVisibleBounds(rect, leftBounds, leftImage)
                            val leftInfo = PreViewInfo(leftUrl, leftThumbUrl, 0b10)
                            leftInfo.setBounds(leftBounds)
                            imageList.add(leftInfo)

                            val middleBounds = Rect()
                            PreviewLayoutHelper.computeVisibleBounds(
                                rect, middleBounds, middleImage
                            )
                            val middleInfo = PreViewInfo(middleUrl, middleThumbUrl, 0b10)
                            middleInfo.setBounds(middleBounds)
                            imageList.add(middleInfo)

                            val rightBounds = Rect()
                            PreviewLayoutHelper.computeVisibleBounds(rect, rightBounds, rightImage)
                            val rightInfo = PreViewInfo(rightUrl, rightThumbUrl, 0b10)
                            rightInfo.setBounds(rightBounds)
                            imageList.add(rightInfo)
                            GPreviewBuilder.from(it).apply {
                                setData(imageList)
                                setCurrentIndex(pos)
                                setType(GPreviewBuilder.IndicatorType.Number)
                                to(PreviewActivity::class.java)
                                setUserFragment(PreviewFragment::class.java)
                            }.start()
                        }
                    }

                }
                // A non-null URL with a null thumbnail still gets a click handler, but no image is
                // loaded into the slot.
                if (leftUrl != null) {
                    if (leftThumbUrl != null) {
                        loadImage(leftImage, leftThumbUrl)
                    }
                    leftImage?.click {
                        if (cardItemListener != null) {
                            // The listener is told before the preview opens, with
                            // ACTION_POST_SINGLE_IMAGE_CLICK and the holder's adapter position at
                            // tap time.
                            cardItemListener.onCardItemClick(
                                bindingAdapterPosition, CardItemClickWhich.ACTION_POST_SINGLE_IMAGE_CLICK,
                                acPostInfo
                            )
                        }
                        // An empty or whitespace-only URL still notifies the listener but opens no
                        // preview.
                        if (leftUrl.isNotBlank()) {
                            previewImages(0)
                        }
                    }
                }
                // The middle slot follows the same steps as the left slot, for position 1.
                if (middleUrl != null) {
                    if (middleThumbUrl != null) {
                        loadImage(middleImage, middleThumbUrl)
                    }
                    middleImage?.click {
                        if (cardItemListener != null) {
                            cardItemListener.onCardItemClick(
                                bindingAdapterPosition, CardItemClickWhich.ACTION_POST_SINGLE_IMAGE_CLICK,
                                acPostInfo
                            )
                        }
                        if (middleUrl.isNotBlank()) {
                            previewImages(1)
                        }
                    }
                }
                // The right slot follows the same steps, for position 2.
                if (rightUrl != null) {
                    if (rightThumbUrl != null) {
                        loadImage(rightImage, rightThumbUrl)
                    }
                    rightImage?.click {
                        if (cardItemListener != null) {
                            cardItemListener.onCardItemClick(
                                bindingAdapterPosition, CardItemClickWhich.ACTION_POST_SINGLE_IMAGE_CLICK,
                                acPostInfo
                            )
                        }
                        if (rightUrl.isNotBlank()) {
                            previewImages(2)
                        }
                    }
                }
            }
        }
    }
}
