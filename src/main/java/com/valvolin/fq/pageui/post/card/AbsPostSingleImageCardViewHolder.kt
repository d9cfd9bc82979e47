/*
 * Binds a post card that shows one image: after the base holder binds the shared post fields, the
 * image view is shown or hidden by whether the post has a full-size image URL. The thumbnail is
 * loaded through the overridable bindImage, and a tap listener is attached. A tap first notifies
 * the card click listener with the adapter position and the post. Then, when the item's context is
 * an Activity, it measures where the image sits on screen and opens a one-image zoom preview from
 * those bounds.
 */
package com.valvolin.fq.pageui.post.card

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.feed.postcard.BasePostCard
import app.util.PreviewLayoutHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PreViewInfo
import com.valvolin.common.pictureselector.preview.PreviewActivity
import com.valvolin.common.pictureselector.preview.PreviewFragment
import com.valvolin.common.view.round.RCImageView
import com.valvolin.fq.R

abstract class AbsPostSingleImageCardViewHolder(itemView: View) : AbsPostInfoViewHolder(itemView) {

    /**
     * Looked up once per holder; it stays null when the layout has no view with this id, and every
     * use below is null-safe.
     */
    val singleImageView: ImageView? = itemView.findViewById(R.id.iv_single_image)


    override fun bindView(
        card: BasePostCard,
        iCardItemClickListener: ICardItemClickListener?,
        view: IDividerView?
    ) {
        super.bindView(card, iCardItemClickListener, view)
        val postInfo = card.postInfo
        if (postInfo != null) {
            val singleImageUrl = postInfo.getSingleImageUrl()
            val imageThumbUrl = postInfo.getSingleImageThumbUrl()
            // A blank or missing URL hides the view, so a recycled holder does not keep showing
            // the previous post's image.
            singleImageView?.visibility = if (singleImageUrl.isNullOrBlank()) View.GONE else View.VISIBLE
            // Media width and height fall back to 0 when the post has no media info; the default
            // bindImage ignores them.
            singleImageUrl?.let { url ->
                bindImage(singleImageView, url, imageThumbUrl, postInfo.singleImageMediaInfo()?.width?:0, postInfo.singleImageMediaInfo()?.height?:0)
                // Tapping the image reports the click and opens the full-screen preview
                singleImageView?.click {
                    iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_POST_SINGLE_IMAGE_CLICK, postInfo)
                    if (itemView.context is Activity) {
                        // The parent's on-screen rectangle is the frame the image bounds are
                        // computed in; if the parent is not a ViewGroup, it stays an empty Rect.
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
                                itemView.findViewById<RCImageView>(R.id.iv_single_image)
                            )
                        val previewInfo = PreViewInfo(url, imageThumbUrl, 2)
                        previewInfo.bounds = smallRect
                        com.valvolin.common.imageselector.zoompreview.GPreviewBuilder.from(itemView.context as Activity)
                            .setData(arrayListOf(previewInfo))
                            .setCurrentIndex(0)
                            .setType(com.valvolin.common.imageselector.zoompreview.GPreviewBuilder.IndicatorType.Number)
                            .to(PreviewActivity::class.java)
                            .setUserFragment(PreviewFragment::class.java)
                            .start()
                    }
                }

            }

        }
    }

    /**
     * The default shows only the thumbnail and does nothing when it is null; width and height are
     * passed so overriding subclasses can use them.
     */
    open fun bindImage(iv: ImageView?, image: String?, thumbImage: String?, width: Int, height: Int){
        thumbImage?.let {
            iv.loadImage(it)
        }
    }


}
