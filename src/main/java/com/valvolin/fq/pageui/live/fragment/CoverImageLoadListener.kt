/*
 * Glide listener that puts a loaded bitmap straight into the given ImageView. The share sheet
 * attaches it to the low-resolution thumbnail request, so the cover appears while the full image
 * loads.
 */
package com.valvolin.fq.pageui.live.fragment

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class CoverImageLoadListener(private val imageView: ImageView) : RequestListener<Bitmap> {

    override fun onResourceReady(
        resource: Bitmap?, model: Any?, target: Target<Bitmap>?,
        dataSource: DataSource?, isFirstResource: Boolean
    ): Boolean {
        if(resource != null) imageView.setImageBitmap(resource)
        // Returning true marks the event as handled, so Glide does not also set the target.
        return true
    }


    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide handle the failure in its usual way.
        return false
    }

}
