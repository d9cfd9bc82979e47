/*
 * Loads a URL into an ImageView through Glide, with automatic disk caching and one drawable used
 * as both placeholder and error image. Each method builds a single request, tied to the given
 * context's lifecycle by Glide.with, that differs only in how the bitmap is cropped and rounded.
 * The rounded variants apply CenterCrop before RoundedCornersTransformation, so the corners are
 * cut on the cropped image that is actually shown.
 */
package com.valvolin.common.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object GlideUtils {
    /**
     * The image is cropped to fill the view. A null or failing url shows errorImg.
     */
    fun showImageView(
        context: Context,
        url: String?,
        imageView: ImageView,
        errorImg: Int
    ) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .error(errorImg)
            .placeholder(errorImg).centerCrop()
            .into(imageView)
    }

    /**
     * No transformation is requested, so the view's own scaleType decides how the image fits.
     */
    fun showImageViewNoScale(
        context: Context,
        url: String?,
        imageView: ImageView,
        errorImg: Int
    ) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .error(errorImg)
            .placeholder(errorImg)
            .into(imageView)
    }

    /**
     * Rounds only the top two corners by radius pixels, with a margin of 0. The crop runs first,
     * so the curve lands on the view's visible edge.
     */
    fun showTopCircleImageView(
        context: Context,
        url: String?,
        imageView: ImageView,
        radius: Int,
        errorImg: Int
    ) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .apply(
                RequestOptions()
                    .transform(
                        CenterCrop(),
                        RoundedCornersTransformation(
                            radius,
                            0,
                            RoundedCornersTransformation.CornerType.TOP
                        )
                    )
            )
            .error(errorImg)
            .placeholder(errorImg)
            .into(imageView)
    }

    /**
     * Same chain as the top variant, but only the left two corners are rounded.
     */
    fun showLeftCircleImageView(
        context: Context,
        url: String?,
        imageView: ImageView,
        radius: Int,
        errorImg: Int
    ) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .apply(
                RequestOptions()
                    .transform(
                        CenterCrop(),
                        RoundedCornersTransformation(
                            radius,
                            0,
                            RoundedCornersTransformation.CornerType.LEFT
                        )
                    )
            )
            .error(errorImg)
            .placeholder(errorImg)
            .into(imageView)
    }

    /**
     * With no corner type passed, the transformation rounds all four corners.
     */
    fun showAllCircleImageView(
        context: Context,
        url: String?,
        imageView: ImageView,
        radius: Int,
        errorImg: Int
    ) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .apply(
                RequestOptions()
                    .transform(
                        CenterCrop(),
                        RoundedCornersTransformation(
                            radius,
                            0
                        )
                    )
            )
            .error(errorImg)
            .placeholder(errorImg)
            .into(imageView)
    }
}
