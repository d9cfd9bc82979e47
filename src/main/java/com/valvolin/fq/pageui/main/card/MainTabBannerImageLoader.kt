/*
 * Supplies the banner library with page views and images. createImageView inflates
 * item_banner_image with no parent for each page, and displayImage finds iv_banner in that view
 * and hands the path to GlideUtils with the 8dp pixel value and bg_rect_color_g7.
 */
package com.valvolin.fq.pageui.main.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.GlideUtils
import com.valvolin.fq.R
import com.youth.banner.loader.ImageLoaderInterface

class MainTabBannerImageLoader : ImageLoaderInterface<View> {
    /**
     * 8dp in pixels, computed once per loader instance.
     */
    val dp8 = DisplayUtils.dipToPx(8F)
    override fun createImageView(context: Context?): View? {
        context ?: return null
        return LayoutInflater.from(context).inflate(R.layout.item_banner_image, null)
    }

    override fun displayImage(context: Context?, path: Any?, itemView: View?) {
        context ?: return
        val imageView = itemView?.findViewById<ImageView>(R.id.iv_banner)
        imageView?.let {
            // A path that is not a String reaches GlideUtils as null because of the safe cast.
            GlideUtils.showAllCircleImageView(
                context,
                path as? String,
                imageView,
                dp8,
                R.drawable.bg_rect_color_g7
            )
        }
    }

}
