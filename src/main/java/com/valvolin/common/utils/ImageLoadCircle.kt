package com.valvolin.common.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valvolin.common.R

/**
 * Like loadImageWithCache, from the disk cache; with isCircle the picture is cropped to a circle
 * (e.g. certification badges).
 */
fun ImageView.loadImageWithCache(
    imageUrl: String?,
    placeholderRes: Int = R.drawable.bg_rect_color_g7,
    placeholderErrorRes: Int = R.drawable.bg_rect_color_g7,
    isCircle: Boolean
) {
    val request = Glide.with(this)
        .asBitmap()
        .load(imageUrl)
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .placeholder(placeholderRes)
        .error(placeholderErrorRes)
    if (isCircle) {
        request.circleCrop().into(this)
    } else {
        request.dontTransform().into(this)
    }
}
