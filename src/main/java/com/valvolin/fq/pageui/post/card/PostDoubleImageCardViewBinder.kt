/*
 * Adapts post detail cards to a two-image row: the binder inflates the double-image layout and, on
 * each bind, runs the shared base binding and then the holder's bindView with the listener and
 * divider it was built with. The holder clears both image views and loads each side's thumbnail
 * when that side has a full-size URL. It also wires taps that report the click and open a zoom
 * preview. The preview always receives both images, left then right, with bounds measured against
 * the parent's visible rectangle, and starts at the tapped side.
 */
package com.valvolin.fq.pageui.post.card

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.feed.postcard.BasePostCard
import app.feed.postcard.PostDetailCard
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import app.util.PreviewLayoutHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PreViewInfo
import com.valvolin.common.pictureselector.preview.PreviewActivity
import com.valvolin.common.pictureselector.preview.PreviewFragment
import com.valvolin.fq.R

/**
 * Listener and divider are public vars read at every bind, so a replaced value applies to rows
 * bound afterwards.
 */
class PostDoubleImageCardViewBinder(
    var cardItemClickListener: ICardItemClickListener?,
    var dividerView: IDividerView?
) :
    LifecycleRecyclerAdapter<PostDetailCard, PostDoubleImageCardViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the item view itself; passing parent
        // still lets the layout params resolve.
        return ViewHolder(inflater.inflate(R.layout.item_post_double_image_card, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, postImageCard: PostDetailCard) {
        // Base adapter bookkeeping runs first, then the holder fills the views from the card.
        super.bindItem(holder, postImageCard)
        holder.bindView(postImageCard, cardItemClickListener, dividerView)
    }

    class ViewHolder(itemView: View) :
        AbsPostInfoViewHolder(itemView) {


        private var leftImageView: ImageView? = itemView.findViewById(R.id.iv_left_image)
        private var rightImageView: ImageView? = itemView.findViewById(R.id.iv_right_image)

        override fun bindView(
            card: BasePostCard,
            iCardItemClickListener: ICardItemClickListener?,
            view: IDividerView?
        ) {
            super.bindView(card, iCardItemClickListener, view)
            // Holders are recycled, so drawables and click listeners from the previously bound
            // post are removed before the new post is read; with a null postInfo, both views stay
            // empty and untappable.
            leftImageView?.setImageDrawable(null)
            leftImageView?.setOnClickListener(null)
            rightImageView?.setImageDrawable(null)
            rightImageView?.setOnClickListener(null)
            val postInfo = card.postInfo
            if (postInfo != null) {
                val leftImageUrl = postInfo.getImageUrlByPosition(0)
                val leftImageThumbUrl = postInfo.getImageThumbUrlByPosition(0)
                val rightImageUrl = postInfo.getImageUrlByPosition(1)
                val rightImageThumbUrl = postInfo.getImageThumbUrlByPosition(1)
                // Opens the preview of both images, starting at the given index
                val previewBlock : (Int) ->Unit = {
                    if (itemView.context is Activity) {
                        // Both entries share bigRect as their frame; if the parent is not a
                        // ViewGroup, it stays empty. The lambda argument picks the start index: a
                        // tap on the right calls previewBlock(1), so the preview opens on the
                        // second of the two entries.
                        val bigRect = Rect()
                        val parentRect = itemView.parent
                        if (parentRect is ViewGroup) {
                            parentRect.getGlobalVisibleRect(bigRect)
                        }
                        val smallRect = Rect()
                        PreviewLayoutHelper
                            .computeVisibleBounds(
                                bigRect,
                                smallRect,
                                leftImageView
                            )
                        val previewInfo = PreViewInfo(leftImageUrl, leftImageThumbUrl, 2)
                        previewInfo.bounds = smallRect


                        val smallRect2 = Rect()
                        PreviewLayoutHelper
                            .computeVisibleBounds(
                                bigRect,
                                smallRect2,
                                rightImageView
                            )
                        val previewInfo2 = PreViewInfo(rightImageUrl, rightImageThumbUrl, 2)
                        previewInfo2.bounds = smallRect2

                        // The list order fixes the indices used by setCurrentIndex: left at 0,
                        // right at 1.
                        val list = ArrayList<PreViewInfo>()
                        list.add(previewInfo)
                        list.add(previewInfo2)
                        com.valvolin.common.imageselector.zoompreview.GPreviewBuilder.from(itemView.context as Activity)
                            .setData(list)
                            .setCurrentIndex(it)
                            .setType(com.valvolin.common.imageselector.zoompreview.GPreviewBuilder.IndicatorType.Number)
                            .to(PreviewActivity::class.java)
                            .setUserFragment(PreviewFragment::class.java)
                            .start()
                    }
                }
                leftImageUrl?.let {
                    // Inside this inner let, it is the thumbnail URL, shadowing the outer
                    // full-size URL; only the thumbnail is loaded into the row.
                    leftImageThumbUrl?.let {
                        leftImageView.loadImage(it)
                    }
                    leftImageView?.click {
                        iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_POST_SINGLE_IMAGE_CLICK, postInfo)
                        // A blank but non-null URL still reports the click but does not open the
                        // preview.
                        if (!leftImageUrl.isNullOrBlank()) {
                            previewBlock(0)
                        }

                    }
                }
                rightImageUrl?.let {
                    rightImageThumbUrl?.let {
                        rightImageView.loadImage(rightImageThumbUrl)
                    }

                    rightImageView?.click {
                        iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_POST_SINGLE_IMAGE_CLICK, postInfo)
                        if (!rightImageUrl.isNullOrBlank()) {
                            previewBlock(1)
                        }
                    }
                }


            }
        }
    }
}
